/*
 * Shows one pushed question in the shared native player. The question arrives as a
 * SubmitQuestionInfo argument and is wrapped in a one-element list. With a single question, the
 * first Next that passes submit runs onFinish, which hands the answer to SubmitListener. Closing
 * asks for confirmation before finishing the fragment.
 */
package com.solsabex.live.rtc.playnative;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayPushFragment extends PlayNativeFragment implements View.OnClickListener {
    private static final String TAG = PlayPushFragment.class.getSimpleName();
    private SubmitQuestionInfo submitInfo;
    private TextView indexText;
    private View closeButton;
    private SubmitListener submitListener;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setStatusTintBarEnable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_paly_push_native, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The "questionInfo" argument is required; without it the calls below throw.
        submitInfo = (SubmitQuestionInfo) getArguments().getSerializable("questionInfo");
        indexText = view.findViewById(R.id.tv_play_homework_index);
        // Assigned before loadQuestions because the base createKeyBoard uses deleteButton without
        // a null check.
        deleteButton = view.findViewById(R.id.tv_play_common_delete);
        deleteButton.setOnClickListener(buttonClickListener);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        // The counter uses submitInfo.index plus 1 and total, though only one question is loaded
        // here.
        indexText.setText(getString(R.string.question_index, submitInfo.index + 1, submitInfo.total));
        List<QuestionInfo> questions = new ArrayList<>();
        questions.add(submitInfo.questionInfo);
        loadQuestions(0, questions);//显示题目
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setEnableCancelOnBackPressed(false);
            dialog.showContent("确定退出吗？", "退出后不能再次进入", "取消", "确定", new CommonDialog.OnCallBack() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    dialog.dismiss();
                    // Only the confirm button leaves; back press and outside taps are disabled, so
                    // the dialog must be answered.
                    PlayPushFragment.this.finish();
                }
            });
            dialog.show(PlayPushFragment.this);

        } else if (id == R.id.tv_play_common_delete) {
            questionView.setAnswerState("delete", false);
        }

    }

    @Override
    protected void onFinish(boolean leave) {
        String answer = questionView.getAnswer();
        boolean isRight = questionView.isPassed();
        QuestionInfo question = getQuestion(mCurrentIndex);
        submitListener.onSubmit(answer, isRight, question);
    }

    public interface SubmitListener {
        void onSubmit(String answer, boolean isRight, QuestionInfo info);
    }
}
