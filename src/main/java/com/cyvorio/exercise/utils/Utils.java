/*
 * Looks up Android resources by name through the app context: the status bar height in pixels, or
 * 0 when that resource is absent, and a level_N drawable id.
 */
package com.cyvorio.exercise.utils;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;

public class Utils {

	public static int getStatusBarHeight(){
		int result = 0;
		int resourceId = BaseApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = BaseApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getLevelDrawableId(String level){
		int levelL = MathUtils.parseInt(level);
		// A parsed level of 0 or less becomes 1, so a level of 0 looks up level_1.
		if(levelL <= 0){
			levelL = 1;
		}
		int imgId =  BaseApp.getAppContext().getResources().getIdentifier("level_" + levelL, "drawable" ,
				BaseApp.getAppContext().getPackageName());
		return imgId;
	}
}
