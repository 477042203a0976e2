/*
 * Shows an answer card as a grid of questions, five per row, and reports the user's choice to a
 * callback before closing. setQuestionData must be called before the view is created, because
 * onViewCreatedImpl builds the adapter from the list and callback stored at that moment.
 * Submitting calls onSubmit, and tapping a cell calls onQuestionClick with its position. The close
 * button only dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.attendCourse.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeworkAnswerCardAdapter;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.adapter.RecyclerViewSpacesItemDecoration;
import com.solsabex.live.rtc.dialog.FrameDialog;

import java.util.List;

public class HomeworkAnswerCardDialog extends FrameDialog {
    private TextView submitText;
    private RecyclerView recyclerView;
    private HomeworkAnswerCardAdapter adapter;
    private OnCallBack callBack;
    private List<QuestionInfo> questions;
    private View closeButton;

    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_homework_answer_card_dialog, null);
        submitText = view.findViewById(R.id.tv_submit);
        recyclerView = view.findViewById(R.id.list);
        closeButton = view.findViewById(R.id.close_btn);
        return view;
    }

    /**
     * Only stores the values; calling it after the view exists does not update the adapter that is
     * already built.
     */
    public void setQuestionData(List<QuestionInfo> questionList, OnCallBack onCallBack) {
        callBack = onCallBack;
        questions = questionList;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, a submit tap does nothing and the dialog stays open.
                if (callBack != null) {
                    callBack.onSubmit();
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0, 16, 0, 0));
        // Five columns, so for example 12 questions fill three rows of 5, 5 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapter = new HomeworkAnswerCardAdapter(getActivity(), questions, new HomeworkAnswerCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The grid position is passed on as the question index, and the dialog closes
                // after the callback returns.
                callBack.onQuestionClick(position);
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public interface OnCallBack {

        void onSubmit();

        void onQuestionClick(int index);
    }
}
