/*
 * Reuses the exercise loading flow and swaps only the start URL, using the multiple-steps endpoint
 * for the course section id.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import com.cyvorio.exercise.utils.OnlineServices;

public class PlayExerciseDetachableLoadingFragment extends PlayExerciseLoadingFragment {

    @Override
    protected String buildExerciseUrl(String courseSectionId) {
        return OnlineServices.getMultipleStepsBeginExerciseUrl(courseSectionId);
    }
}
