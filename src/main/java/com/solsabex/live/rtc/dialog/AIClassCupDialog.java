/*
 * Shows a result dialog whose text image and cup image are picked from a grade, with a ten-second
 * countdown that rewrites a label each second and closes the dialog when it runs out. setGrade
 * must be called before the view is created, because onViewCreatedImpl reads the grade once to
 * pick the images and then starts the timer. dismiss cancels the timer and drops it, so no tick
 * runs after the dialog closes.
 */
package com.solsabex.live.rtc.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

public class AIClassCupDialog extends FrameDialog {

    private int grade ;
    private View parentView;
    private Resources resources;
    private TextView timeText;
    /**
     * Runs for 10000 ms with 1000 ms ticks. onTick receives the remaining milliseconds, so l/1000
     * gives whole seconds: 8600 ms shows 8. Ticks depend on resources and timeText being set
     * before start.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long l) {
            timeText.setText(resources.getString(R.string.click_screen_continue_format, l/1000));
        }

        @Override
        public void onFinish() {
            // Calls this class's dismiss, which also cancels and clears the timer.
            dismiss();
        }
    };

    private ImageView textImage,cupImage;

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops pending ticks once the dialog is gone. Nulling the field makes a
        // second dismiss skip this block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_ai_class_cup, null);
        parentView = view.findViewById(R.id.parent);
        textImage = (ImageView) view.findViewById(R.id.iv_text);
        cupImage = (ImageView) view.findViewById(R.id.iv_cup);
        timeText = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Read before the timer starts because onTick formats the label with it.
        resources = getResources();
        updateImages();
        countDownTimer.start();
    }

    // grade 2 = silver, 3 = copper, anything else = golden
    private void updateImages() {
        // Grade 1 and every unlisted value share the golden branch. Out-of-range grades, including
        // the default 0 when setGrade was never called, therefore show the golden cup.
        switch (grade) {
            case 2:
                textImage.setImageResource(R.drawable.ai_class_great);
                cupImage.setImageResource(R.drawable.ai_class_silver_cup);
                break;
            case 3:
                textImage.setImageResource(R.drawable.ai_class_good);
                cupImage.setImageResource(R.drawable.ai_class_copper_cup);
                break;
            case 1:
            default:
                textImage.setImageResource(R.drawable.ai_class_perfect);
                cupImage.setImageResource(R.drawable.ai_class_golden_cup);

                break;
        }
    }

    public void setClickListener(OnSingleClickListener onSingleClickListener){
        // Does nothing when called before createContentView, while parentView is still null, or
        // with a null listener. The listener is not kept for a later attempt.
        if (parentView != null && onSingleClickListener != null){
            parentView.setOnClickListener(onSingleClickListener);
        }
    }
}
