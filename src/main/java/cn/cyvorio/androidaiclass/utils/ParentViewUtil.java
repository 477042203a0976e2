/*
 * Sizes views relative to the device screen; both methods read the screen width in pixels from the
 * default display of the application's window manager.
 */
package cn.cyvorio.androidaiclass.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solsabex.framework.utils.BaseApp;

public class ParentViewUtil {

	/**
	 * 根据屏幕比例设置view的宽高
	 * @param scaleH 根据宽的比例计算的
	 */
	public static void setViewWidthByScreenRatio(View view, float scaleW, float scaleH) {
		WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.width = (int) (width * scaleW);
			// Height follows the new width, not the screen: on a 1080-pixel-wide screen, scaleW
			// 0.5 and scaleH 0.75 give a width of 540 and a height of 405.
			params.height = (int) (params.width * scaleH);
		} else {
			// A view without layout params throws, and the message names its id.
			throw new RuntimeException("view.getLayoutParams()=null ,view.getId()=" + view.getId());
		}
	}

	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static class ViewException extends Throwable {

	}
}
