/*
 * Reuses the exercise loading flow, changing only the start URL to the Chinese-subject one built
 * from the course section id.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import com.cyvorio.exercise.utils.OnlineServices;

public class PlayExerciseChineseLoadingFragment extends PlayExerciseLoadingFragment {
    @Override
    protected String buildExerciseUrl(String courseSectionId) {
        return OnlineServices.getChineseBeginExerciseUrl(courseSectionId);
    }
}
