/*
 * Offers a true/false answer as two image keys, × above √, stacked in a vertical layout that
 * getView returns. Tapping a key selects it, clears the previous selection and sends its tag
 * through onInput. setAnswer preselects and reports the key matching a given answer the same way.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardView;

public class JudgeKeyBoard extends KeyBoardView {

    private LinearLayout optionLayout;
    /**
     * The single selected key, or null before any tap or setAnswer call.
     */
    private View selectedView;

    /**
     * Assigned before buildOptions in both constructors because buildOptions reads this field.
     */
    private Context context;

    public JudgeKeyBoard(Context context) {
        super(context);
        this.context = context;
        buildOptions();
    }

    public JudgeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildOptions();
    }

    private void buildOptions() {
        optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.VERTICAL);

        // Child order is fixed: × at index 0, √ at index 1.
        optionLayout.addView(createKeyView("×", R.drawable.ai_class_error, R.drawable.choice_keyboard_selector));

        optionLayout.addView(createKeyView("√", R.drawable.ai_class_right, R.drawable.choice_keyboard_selector));

    }

    @Override
    protected View createKeyView(final String key, int imgID, int selector) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imgID);
        imageView.setTag(key);
        imageView.setBackgroundResource(selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Each key fills the width at 86dp high, with 25dp side margins and 5dp above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(86));
        params.setMargins(UIUtils.dip2px(25), UIUtils.dip2px(5), UIUtils.dip2px(25), UIUtils.dip2px(5));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a single selection; tapping the selected key again still calls onInput.
                if (selectedView != null && selectedView != v) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                onInput(key);
            }
        });
        return imageView;
    }

    @Override
    public View getView() {
        return optionLayout;
    }

    /**
     * "1" selects √; any other value, null included, selects ×. For example, "0" selects × and
     * calls onInput("×") as a tap would.
     */
    public void setAnswer(String rightAnswer) {
        if (optionLayout == null || optionLayout.getChildCount() <= 0) {
            return;
        }
        String currentAnswer = TextUtils.equals(rightAnswer, "1") ? "√" : "×";
        for (int i = 0; i < optionLayout.getChildCount(); i++) {
            View view = optionLayout.getChildAt(i);
            boolean chosen = (view.getTag() != null && view.getTag() instanceof String && TextUtils.equals((String) view.getTag(), currentAnswer));
            view.setSelected(chosen);
            if (chosen) {
                selectedView = view;
                onInput(currentAnswer);
            }
        }
    }
}
