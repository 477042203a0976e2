/*
 * Reuses the exercise loading flow, changing only the start URL to the English-subject one for the
 * course section id.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import com.cyvorio.exercise.utils.OnlineServices;

public class PlayExerciseEnglishLoadingFragment extends PlayExerciseLoadingFragment {

    @Override
    protected String buildExerciseUrl(String courseSectionId) {
        return OnlineServices.getEnglishBeginExerciseUrl(courseSectionId);
    }
}
