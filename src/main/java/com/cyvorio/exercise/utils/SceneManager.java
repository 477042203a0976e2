/*
 * Opens named scenes through the fragment helper given at construction, one method per scene name;
 * if the scene is not found, the stack trace is printed and the call returns normally.
 */
package com.cyvorio.exercise.utils;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;

public class SceneManager {

	BaseUIFragmentHelper helper;

	public SceneManager(BaseUIFragmentHelper helper){
		this.helper=helper;
	}

	public void openWebScene(Bundle args){
		try {
			helper.openScene("web", args);
		} catch (SceneNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openNewPayScene(Bundle args){
		try {
			helper.openScene("doNewPay", args);
		} catch (SceneNotFoundException e) {
			e.printStackTrace();
		}
	}
}
