/*
 * Gives the shared rank rule dialog the English award-rule URL; ExerciseEnglishRankFragment opens
 * it.
 */
package com.cyvorio.exercise.english;

import com.cyvorio.exercise.dialog.ExerciseRankRuleDialog;
import com.cyvorio.exercise.utils.OnlineServices;

public class ExerciseEnglishRankRuleDialog extends ExerciseRankRuleDialog {

    @Override
    protected String getRankUrl() {
        return OnlineServices.getEnglishAwardRuleUrl();
    }
}
