/*
 * Gives the shared rank-rule dialog the Chinese award-rule URL; the Chinese rank page opens this
 * dialog.
 */
package com.cyvorio.exercise.chinese;

import com.cyvorio.exercise.dialog.ExerciseRankRuleDialog;
import com.cyvorio.exercise.utils.OnlineServices;

public class ExerciseChineseRankRuleDialog extends ExerciseRankRuleDialog {
	
	@Override
	protected String getRankUrl() {
		return OnlineServices.getChineseAwardRuleUrl();
	}

}
