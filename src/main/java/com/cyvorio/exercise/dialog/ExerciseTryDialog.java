/*
 * Shows a confirmation dialog for trying an exercise, with a times text, a title, and cancel and
 * OK buttons that report back to one listener. createTryDialog builds it centered with a scale
 * animation and 42 dp side margins and stores the texts and listener in fields. onViewCreatedImpl
 * later copies them into the views and wires the buttons, so the fields must be set before the
 * view is created.
 */
package com.cyvorio.exercise.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseTryDialog extends FrameDialog {
    private TextView timesView;
    private TextView titleView;
    private TextView subTitleView;
    private Button cancelButton;
    private Button okButton;

    /**
     * Shown through "" + value, so a null value appears as the text "null".
     */
    public String timesText;
    public String title;

    CommonDialogUtils.OnDialogButtonClickListener buttonClickListener;


    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_exercise_try, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        timesView = (TextView) view.findViewById(R.id.tv_times);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subTitleView = (TextView) view.findViewById(R.id.tv_subTitle);

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        okButton = (Button) view.findViewById(R.id.btn_ok);

        timesView.setText("" + timesText);
        titleView.setText("" + title);
        // With no listener neither button gets a click handler.
        if (buttonClickListener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports 1 and OK reports 0 to the same listener, passing this dialog
                    // as the first argument.
                    buttonClickListener.onItemClick(ExerciseTryDialog.this, 1);
                }
            });
        }

        if (buttonClickListener != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClickListener.onItemClick(ExerciseTryDialog.this, 0);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public static ExerciseTryDialog createTryDialog(Context context, String times, String title, CommonDialogUtils.OnDialogButtonClickListener listener) {
        // context must be an Activity, or the cast throws ClassCastException.
        ExerciseTryDialog ft = FrameDialog.createCenterDialog((Activity) context,
                ExerciseTryDialog.class, 0);
        ft.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        ft.setWinsHorizontalMarginDp(42);
        ft.title = title;
        ft.timesText = times;
        ft.buttonClickListener = listener;
        return ft;
    }
}
