/*
 * Reuses the exercise loading flow and swaps only the start URL, using the vertical-calculation
 * endpoint for the course section id.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import com.cyvorio.exercise.utils.OnlineServices;

public class PlayExerciseVerticalCalculationLoadingFragment extends PlayExerciseLoadingFragment {
    @Override
    protected String buildExerciseUrl(String courseSectionId) {
        return OnlineServices.getVerticalBeginExerciseUrl(courseSectionId);
    }
}
