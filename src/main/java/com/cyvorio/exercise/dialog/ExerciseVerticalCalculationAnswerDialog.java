/*
 * Shows a page with the worked answer to one vertical calculation question taken from the fragment
 * arguments, and a back button that finishes it. onCreateImpl reads the question and gets the
 * analytics service before onViewCreatedImpl needs it. onViewCreatedImpl then logs a load event,
 * marks the question as checked and binds it to the question view.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.services.UmengService;

public class ExerciseVerticalCalculationAnswerDialog extends BaseUIFragment {

    private TextView backButton;
    protected UmengService umengService;
    private IHWQuestionView questionView;
    private QuestionInfo questionInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Fetched here because onViewCreatedImpl logs through it as soon as the view exists.
        umengService = (UmengService) getSystemService("service_umeng");

        Bundle info = getArguments();
        if (info != null) {
            // Without arguments questionInfo stays null and the question view is left unbound.
            questionInfo = (QuestionInfo) info.getSerializable("bundle_args_current_homework");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_exercise_vertical_calculation_answer_s, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        umengService.onEvent("b_sync_math_basic_answer_view_answer_load");

        backButton = (TextView) view.findViewById(R.id.btn_exercise_back);
        questionView = (IHWQuestionView) view.findViewById(R.id.questionView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (questionInfo != null) {
            // Set before bindQuestion so the view binds the question in its checked state; the
            // flag stays set on this object afterwards.
            questionInfo.checked = true;
            questionView.bindQuestion(view, questionInfo, "0");
        }
    }

}
