/*
 * Maps a scene name to the fragment class name to open: an empty or null name gives
 * ExerciseHomePageFragment, and any other name is looked up in the SceneIds scene mapping.
 */
package com.cyvorio.exercise;

import android.text.TextUtils;

import com.cyvorio.rc.commons.services.module.Module;
import com.cyvorio.rc.exercise.ss.SceneIds;

public class ExerciseModule extends Module{
	@Override
	protected String findClassName(String sceneName) {
		if (TextUtils.isEmpty(sceneName)){
			return  ExerciseHomePageFragment.class.getName();
		}
		return (String) SceneIds.getSceneMapping().get(sceneName);
	}
}
