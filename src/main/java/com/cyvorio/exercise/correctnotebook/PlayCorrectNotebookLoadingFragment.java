/*
 * Skips any fetch: once the view exists, it hands the question payload from its arguments straight
 * to notifySuccess.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.exercise.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

public class PlayCorrectNotebookLoadingFragment extends CommonLoadingFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The argument must hold an OnlineQuestionInfo, or the cast throws.
        notifySuccess((OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info"));
    }
}
