/*
 * Builds a scrollable answer keyboard for an ordering question. The constructor measures each
 * choice's text at a third of the usable screen width and keeps the tallest result as the shared
 * row height. It then hands the choices to a SelectionLayout inside a ScrollView. Keys picked in
 * that layout are forwarded as strings to the KeyDownListener, and selectAnswer passes an answer
 * back to the layout's deselectKeyboardAnswer. With no choices the view is an empty grey scroll
 * view.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class ArrangeKeyboardView implements IKeyBoardView {

    private Context context;
    private ScrollView scrollView;
    /**
     * Doubled and multiplied by DP_1 to give the extra horizontal space subtracted before the
     * width is split into three keys.
     */
    private static float spacingFactor = 5.0f;
    private static int gapUnit = 10;
    private int keyWidth;
    private int rowHeight;//排序每一行的文本高度
    private SelectionLayout selectionLayout;

    IKeyBoardView.KeyDownListener keyDownListener;

    public ArrangeKeyboardView(Context context, ArrangeQuestionView.ArrangeQuestionInfo info) {
        this.context = context;
        scrollView = new ScrollView(context);
        scrollView.setBackgroundResource(R.color.color_f4f5f9);
        // Null or empty choices leave selectionLayout null, so selectAnswer does nothing and
        // getView returns the bare scroll view.
        if (info == null || info.choices == null || info.choices.isEmpty()) {
            return;
        }
        // The screen width less two gapUnit insets and 2 * spacingFactor dp, split into three;
        // with DP_1 = 3 on a 1080px screen this is (1080 - 30 - 30 - 30) / 3 = 330px.
        keyWidth = (this.context.getResources().getDisplayMetrics().widthPixels - gapUnit * Const.DP_1 - gapUnit * Const.DP_1
                - (int) (Const.DP_1 * (spacingFactor * 2))) / 3;

        for (int i = 0; i < info.choices.size(); i++) {
            CYSinglePageView.Builder builder = new QuestionTextView(this.context).getBuilder(info.choices.get(i).text);
            builder.setPageWidth(keyWidth).build();
            // Each choice is laid out at keyWidth, and the maximum is kept so that every row can
            // hold the tallest wrapped text.
            rowHeight = Math.max(rowHeight, builder.getPageBlock().getHeight());
        }
        List<SelectionLayout.AnswerInfo> datas = new ArrayList<SelectionLayout.AnswerInfo>();
        for (ArrangeQuestionView.ChoiceInfo entity : info.choices) {
            SelectionLayout.AnswerInfo s = new SelectionLayout.AnswerInfo();
            s.type = 5;
            s.text = entity.text;
            datas.add(s);
        }
        selectionLayout = new SelectionLayout(this.context, "", rowHeight, datas, false);
        selectionLayout.setOnkeyboardselect(new SelectionLayout.OnKeySelected() {
            @Override
            public void onKeySelected(String s) {
                // The listener is read at click time, so one set after construction still receives
                // keys, and with none set the key is dropped.
                if (keyDownListener != null) {
                    keyDownListener.onKeyDown(s);
                }
            }
        });
        // MATCH_PARENT width and WRAP_CONTENT height, with a gapUnit-dp top margin above the
        // layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = gapUnit * Const.DP_1;
        scrollView.addView(selectionLayout, layoutParams);
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        keyDownListener = listener;
    }

    public void selectAnswer(String ans) {
        if (selectionLayout != null) {
            selectionLayout.deselectKeyboardAnswer(ans);
        }
    }
}
