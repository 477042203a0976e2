/*
 * Compound view for one question's index badge. It inflates question_indexes_view into itself,
 * shows the question number, and marks the question with a right/wrong icon, or with a status text
 * for essay questions not answered right. setHomeWorkInfo stores the QuestionInfo and sets the
 * first icon and text. setSelected later restyles the badge for the selected or unselected state
 * from that stored info, so setHomeWorkInfo must run before setSelected.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.live.bean.QuestionInfo;

public class QuestionIndexesView extends LinearLayout {

    /**
     * Kept so setSelected can resolve colors.
     */
    private Context context;
    private ImageView iconView;
    private TextView essayStatusText;
    private TextView numberText;
    private View parentLayout;
    private View indexView;
    /**
     * Set only by setHomeWorkInfo. setSelected reads it without a null check.
     */
    private QuestionInfo questionInfo;

    public QuestionIndexesView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionIndexesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Attaching the inflated layout to this view is what lets the findViewById lookups in
        // findViews succeed, so inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.question_indexes_view, this, true);
        findViews();
    }

    private void findViews() {
        parentLayout = findViewById(R.id.fl_parent);
        iconView = findViewById(R.id.iv_icon);
        essayStatusText = findViewById(R.id.tv_text);
        numberText = findViewById(R.id.tv_number);
        indexView = findViewById(R.id.indexView);
    }

    /**
     * A null argument is ignored and keeps the previous info and visuals. For essays, only a right
     * answer shows the green tick; otherwise the status text replaces the icon. Non-essay
     * questions always show an icon (green tick or red cross) and hide the text.
     */
    public void setHomeWorkInfo(QuestionInfo questionData) {
        if (questionData == null) {
            return;
        }
        questionInfo = questionData;
        if (questionInfo.isEssay()) {
            if (questionInfo.isAnswerRight()) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.icon_right_green);
                essayStatusText.setVisibility(GONE);
            } else {
                iconView.setVisibility(GONE);
                essayStatusText.setVisibility(VISIBLE);
                // questionStatus 2 or 4 shows 待批改; any other value shows 需订正. setSelected never
                // changes this text, only its color.
                if (questionInfo.questionStatus != 2 && questionInfo.questionStatus != 4) {
                    essayStatusText.setText("需订正");
                } else { // 待批改
                    essayStatusText.setText("待批改");
                }
            }
        } else {
            if (questionInfo.isAnswerRight()) {
                iconView.setImageResource(R.drawable.icon_right_green);
            } else {
                iconView.setImageResource(R.drawable.icon_wrong_red);
            }
            iconView.setVisibility(VISIBLE);
            essayStatusText.setVisibility(GONE);
        }
    }

    public void setNumber(int number) {
        // Shows the number exactly as given, with no offset added.
        numberText.setText(String.valueOf(number));
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the view's selected state is updated. Then the background, number
        // color and indicator are swapped: selected uses the blue circle, white icons and white
        // essay text, and unselected uses the stroked white circle, green/red icons and grey text.
        super.setSelected(selected);
        if (selected) {
            indexView.setVisibility(VISIBLE);
            parentLayout.setBackgroundResource(R.drawable.bg_43a5f3_circle);
            numberText.setTextColor(context.getResources().getColor(R.color.color_43a5f3));
            // A right answer shows a tick whether or not the question is an essay, as in
            // setHomeWorkInfo.
            if (questionInfo.isAnswerRight()) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.icon_right_white);
                essayStatusText.setVisibility(GONE);
            } else {
                if (questionInfo.isEssay()) {
                    essayStatusText.setTextColor(context.getResources().getColor(R.color.white));
                    essayStatusText.setVisibility(VISIBLE);
                    iconView.setVisibility(GONE);
                } else {
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.icon_wrong_white);
                    essayStatusText.setVisibility(GONE);
                }

            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the badge does not shift
            // when selection changes.
            indexView.setVisibility(INVISIBLE);
            parentLayout.setBackgroundResource(R.drawable.bg_white_stroke_eeeeee_circle);
            numberText.setTextColor(context.getResources().getColor(R.color.color_919294));
            if (questionInfo.isAnswerRight()) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.icon_right_green);
                essayStatusText.setVisibility(GONE);
            } else {
                if (questionInfo.isEssay()) {
                    essayStatusText.setTextColor(context.getResources().getColor(R.color.color_919294));
                    essayStatusText.setVisibility(VISIBLE);
                    iconView.setVisibility(GONE);
                } else {
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.icon_wrong_red);
                    essayStatusText.setVisibility(GONE);
                }

            }
        }
    }

}
