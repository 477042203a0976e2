/*
 * Shows one option of a choice question: a label, a read-only rich-text detail and a cover view,
 * all inflated from a layout into this FrameLayout. showChoice draws the option in detail style
 * "2". showResult draws it in style "1", makes the label white and sets the cover and label
 * backgrounds to one drawable pair when isRight is 1 and another pair otherwise.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.coretext.QuestionTextView;

public class ChoiceItemView extends FrameLayout {
    private View coverView;
    private TextView choiceText;
    private QuestionTextView detailView;
    public ChoiceItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Every constructor runs this, so the option item and the cover are always visible after
     * construction.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.push_question_choice_item,this);
        coverView = findViewById(R.id.cover);
        choiceText = (TextView) findViewById(R.id.choice);
        detailView = (QuestionTextView)findViewById(R.id.choice_detail);
        findViewById(R.id.question_choice_item).setVisibility(VISIBLE);
        coverView.setVisibility(VISIBLE);
    }

    public void showResult(String choice, String detail, int isRight) {
        choiceText.setText(choice);
        // The detail is rebuilt read-only on each call, so any earlier content is replaced.
        detailView.getBuilder(detail)
                .setStyle("1")
                .setEditable(false).build();

        choiceText.setTextColor(getContext().getResources().getColor(R.color.white));
        if (isRight == 1) {
            coverView.setBackgroundResource(R.drawable.bg_stoke_62d983_coner_10);
            choiceText.setBackgroundResource(R.drawable.bg_corner_left_10_right);
        } else {
            coverView.setBackgroundResource(R.drawable.bg_stoke_ff8373_coner_10);
            choiceText.setBackgroundResource(R.drawable.bg_corner_left_10_wrong);
        }
    }

    public void showChoice(String choice, String detail) {
        choiceText.setText(choice);
        detailView.getBuilder(detail)
                .setStyle("2")
                .setEditable(false).build();
    }
}
