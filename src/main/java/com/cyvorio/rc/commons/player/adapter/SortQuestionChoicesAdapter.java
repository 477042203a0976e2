/*
 * Lists a sort question's choices as tappable rows. getView inflates or reuses a row, fills in its
 * key and content, and marks it selected only when its position equals selectedIndex. A tap stores
 * that position through setSelectedIndex, which redraws every row, then hands the choice's code to
 * the key listener. The question type should be set before the list is shown, because it decides
 * whether contents appear.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

/**
 * The choices of a sort question as keys: a tap marks the choice and sends its key to the
 * listener. In a listening sort (type 16) only the keys show, the contents being heard.
 */
public class SortQuestionChoicesAdapter extends SingleTypeAdapter<ChoiceInfo> {
    private int questionType;
    /**
     * -1 matches no position, so no row starts marked; clearSelection returns to this value.
     */
    private int selectedIndex = -1;
    private IKeyBoardView.KeyDownListener keyDownListener;

    public SortQuestionChoicesAdapter(Context context) {
        super(context);
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        keyDownListener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedIndex(-1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sort_question_choice, null);
        }
        final ChoiceInfo info = getItem(position);
        TextView keyView = convertView.findViewById(R.id.tv_sort_choice_key);
        QuestionTextView contentView = convertView.findViewById(R.id.qtv_sort_choice_content);
        keyView.setText(info.code);
        // Only type 16 hides the content; the field's default of 0 shows it.
        contentView.setVisibility(questionType == 16 ? View.GONE : View.VISIBLE);
        contentView.getBuilder(info.content == null ? "" : info.content).build();
        convertView.setSelected(position == selectedIndex);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so a listener that calls
                // clearSelection leaves no row marked.
                setSelectedIndex(position);
                // With no listener set, a tap only moves the mark.
                if (keyDownListener != null) {
                    keyDownListener.onKeyDown(info.code);
                }
            }
        });
        return convertView;
    }
}
