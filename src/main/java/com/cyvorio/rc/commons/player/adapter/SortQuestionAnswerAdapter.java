package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;

/**
 * The slots of a sort answer, numbered in order, each showing the choice put in it. While the
 * answer is edited the selected slot is marked; afterwards a wrong slot is marked red.
 */
public class SortQuestionAnswerAdapter extends SingleTypeAdapter<SortAnswerInfo> {
    private boolean editable;

    public SortQuestionAnswerAdapter(Context context) {
        super(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sort_question_answer, null);
        }
        SortAnswerInfo info = getItem(position);
        TextView indexView = convertView.findViewById(R.id.tv_sort_answer_index);
        QuestionTextView choiceView = convertView.findViewById(R.id.qtv_sort_answer_choice);
        indexView.setText(String.valueOf(position + 1));
        choiceView.getBuilder(info.choice == null ? "" : info.choice).build();
        if (editable) {
            convertView.setBackgroundResource(info.selected ? R.drawable.bg_sort_answer_selected : R.drawable.bg_sort_answer_normal);
        } else {
            convertView.setBackgroundResource(info.isRight ? R.drawable.bg_sort_answer_normal : R.drawable.bg_sort_answer_wrong);
        }
        return convertView;
    }
}
