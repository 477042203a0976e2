/*
 * Image view for a true/false answer: setRightAnswer shows a right or error icon from the answer
 * value. setResult also swaps the neutral background for a right-answer or wrong-answer border.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

public class JudgeItemView extends ImageView {

    public JudgeItemView(Context context) {
        super(context);
        initStyle(context);
    }

    public JudgeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public JudgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    private void initStyle(Context context) {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Width fills the parent; height is fixed at 71dp converted to pixels.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(71f)));
        //错误 bg_stoke_ff8373_coner_10
        //正确 bg_stoke_62d983_coner_10
        setBackgroundResource(R.drawable.bg_corner_8_4db6c6d4);
    }

    public void setResult(String rightAnswer, int isRight) {
        setRightAnswer(rightAnswer);
        // Only isRight == 1 selects the right-answer border; any other value selects the
        // wrong-answer one.
        if (isRight == 1){
            setBackgroundResource(R.drawable.bg_stoke_62d983_coner_10);
        }else {
            setBackgroundResource(R.drawable.bg_stoke_ff8373_coner_10);
        }
    }

    /**
     * Only the exact string "0" shows the error icon. Any other value, including "", shows the
     * right icon, and null throws NullPointerException.
     */
    public void setRightAnswer(String rightAnswer) {
        if(rightAnswer.equals("0")){
            setImageResource(R.drawable.ai_class_error);
        }else {
            setImageResource(R.drawable.ai_class_right);
        }
    }
}
