/*
 * Shows an answer card as a six-column grid of questions with one section header per module.
 * setData stores the paper, question list, answered count and callback, and onViewCreatedImpl
 * builds the grid from them. Tapping a cell reports its position through onQuestionSelected, and
 * submit calls onSubmit; each is followed by dismiss. setData must run before the view is created,
 * because onViewCreatedImpl reads the stored paper and list.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.ExamAnswerCardAdapter;
import com.solsabex.live.rtc.adapter.SectionedGridRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExamAnswerCardDialog extends FrameDialog {

    private TextView subTitleText;
    private TextView submitView;
    private RecyclerView cardList;
    private View closeView;

    private ExamAnswerCardAdapter cardAdapter;

    private ExamQuestionInfo paperInfo;
    private int answeredCount;
    private OnCallBack callBack;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivityIn(), R.layout.layout_exam_answer_card_dialog, null);
        subTitleText = ((TextView) contentView.findViewById(R.id.sub_title));
        submitView = ((TextView) contentView.findViewById(R.id.tv_submit));
        cardList = (RecyclerView) contentView.findViewById(R.id.list);
        closeView = contentView.findViewById(R.id.close_btn);
        return contentView;
    }

    private List<QuestionInfo> questionList;

    /**
     * Only stores values; onViewCreatedImpl fills the views later.
     */
    public void setData(ExamQuestionInfo paperInfo, List<QuestionInfo> questionList, int answeredCount, OnCallBack callBack) {
        this.paperInfo = paperInfo;
        this.answeredCount = answeredCount;
        this.callBack = callBack;
        this.questionList = questionList;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the submit tap does nothing and the dialog stays open.
                if (callBack != null) {
                    callBack.onSubmit();
                    dismiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fills the subtitle from the paper's total question count and the answered count.
        subTitleText.setText(getResources().getString(R.string.question_exam_answer_card, paperInfo.paperInfo.questionCount, answeredCount));

        cardList.setHasFixedSize(true);

        cardList.setLayoutManager(new GridLayoutManager(getActivity(), 6));

        cardAdapter = new ExamAnswerCardAdapter(getActivity(), questionList, new ExamAnswerCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                callBack.onQuestionSelected(position);
                dismiss();
            }
        });

        // Each module gets a header at the adapter position where its questions begin; modules of
        // 5 and 3 questions give headers at 0 ("1." plus name) and 5 ("2." plus name).
        List<SectionedGridRecyclerViewAdapter.Section> sections =
                new ArrayList<SectionedGridRecyclerViewAdapter.Section>();

        List<ExamQuestionInfo.ModuleListInfo> moduleList = paperInfo.paperInfo.moduleList;

        int count = 0;

        int index = 0;

        for (ExamQuestionInfo.ModuleListInfo moduelInfo : moduleList) {
            sections.add(new SectionedGridRecyclerViewAdapter.Section(index, (count + 1) + "." + moduelInfo.moduleName));
            // Advances by the module's question count, so the modules' question counts must line
            // up with the order of questionList.
            index += moduelInfo.questionCount;
            count++;
        }

        // Sized to the list so toArray fills it instead of allocating a new array.
        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];

        SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                SectionedGridRecyclerViewAdapter(getActivity(), R.layout.exam_card_section, R.id.section_text, cardList, cardAdapter);

        mSectionedAdapter.setSections(sections.toArray(dummy));

        cardList.setAdapter(mSectionedAdapter);

    }


    /**
     * Implemented by the caller; the dialog dismisses itself right after calling either method.
     */
    public interface OnCallBack {

        public void onQuestionSelected(int position);

        public void onSubmit();

    }

}
