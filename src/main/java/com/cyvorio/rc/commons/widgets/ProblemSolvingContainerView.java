/*
 * Custom LinearLayout that inflates a container layout into itself and keeps per-row answers for
 * multi-step questions. A click from a ProblemSolvingView stores the chosen text for its row and
 * step, blanks the later steps of that row and refreshes the adapter. getCurrentContainer picks
 * the deepest visible row container.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ProblemSolvingView;

/**
 * 多步骤容器
 */
public class ProblemSolvingContainerView extends LinearLayout {

    private LinearLayout questionContainer1;

    private LinearLayout questionContainer2;

    private LinearLayout questionContainer3;

    private LinearLayout questionContainer4;

    private View questionContainer5;

    private View noAnswerTip;

    /**
     * Maps row index to (step index to chosen text); clearAnswersAfter treats each row's keys as
     * the dense range 0 to size-1.
     */
    private SparseArray<SparseArray<String>> answers;

    private BaseAdapter adapter;

    public ProblemSolvingContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProblemSolvingContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);

        View mainView = inflater
                .inflate(R.layout.layout_problem_solving_container, this);

        questionContainer1 = (LinearLayout) mainView.findViewById(R.id.id_question_container1);
        questionContainer2 = (LinearLayout) mainView.findViewById(R.id.id_question_container2);
        questionContainer3 = (LinearLayout) mainView.findViewById(R.id.id_question_container3);
        questionContainer4 = (LinearLayout) mainView.findViewById(R.id.id_question_container4);
        questionContainer5 = mainView.findViewById(R.id.id_question_container5);

        noAnswerTip = mainView.findViewById(R.id.id_no_answer_tip);
    }

    /**
     * Expects answers to hold a map for rowIndex, and adapter to be set, before any click arrives.
     */
    private ProblemSolvingView.ItemClickListener itemClickListener = new ProblemSolvingView
            .ItemClickListener() {

        @Override
        public void onItemClick(String text, int index, int rowIndex) {
            answers.get(rowIndex).put(index, text);
            clearAnswersAfter(index, rowIndex);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Example: for a row with keys 0 to 3, a click on step 1 sets steps 2 and 3 to empty strings.
     * A missing or empty row leaves everything unchanged.
     */
    private void clearAnswersAfter(int itemIndex, int rowIndex) {
        SparseArray<String> answers = this.answers.get(rowIndex);
        if (answers == null || answers.size() <= 0) {
            return;
        }

        while (++itemIndex < answers.size()) {
            answers.put(itemIndex, "");
        }
    }

    /**
     * Returns the deepest visible container: only 2 visible gives 2, 2 and 3 give 3, and all three
     * give 4. Any other mix, including 3 visible without 2, gives container 1. A missing container
     * counts as GONE.
     */
    private LinearLayout getCurrentContainer() {
        int visibility2 = View.GONE;
        if (questionContainer2 != null) {
            visibility2 = questionContainer2.getVisibility();
        }
        int visibility3 = View.GONE;
        if (questionContainer3 != null) {
            visibility3 = questionContainer3.getVisibility();
        }
        int visibility4 = View.GONE;
        if (questionContainer4 != null) {
            visibility4 = questionContainer4.getVisibility();
        }

        if (visibility2 == View.VISIBLE && visibility3 != View.VISIBLE && visibility4 != View
                .VISIBLE) {
            return questionContainer2;
        } else if (visibility2 == View.VISIBLE && visibility3 == View.VISIBLE && visibility4 !=
                View.VISIBLE) {
            return questionContainer3;
        } else if (visibility2 == View.VISIBLE && visibility3 == View.VISIBLE && visibility4 ==
                View.VISIBLE) {
            return questionContainer4;
        } else {
            return questionContainer1;
        }
    }


}
