/*
 * Converts dp to pixels, reads the screen size and the visible window size from display metrics,
 * and hides or shows the soft keyboard through the input method service. The dp conversions that
 * take no context all end in dip2px with BaseApp's app context, so BaseApp.onCreate must have run
 * before they are called.
 */
package com.solsabex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Sizes on screen and the soft keyboard. The one-argument conversions use the app context's
 * display density.
 */
public class UIUtils {

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero, because the cast truncates toward zero: at density 2.0, 1.3
        // dp gives 2.6 + 0.5 = 3.1, cast to 3, and -1.3 dp gives -2.6 - 0.5 = -3.1, cast to -3.
        return (int) (dp * density + (dp < 0 ? -0.5f : 0.5f));
    }

    public static int dip2px(float dp) {
        return dip2px(BaseApp.getAppContext(), dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The height the activity's window shows, without the status bar.
     */
    public static int getWindowHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A frame of zero height falls back to the full display height, which includes the status
        // bar.
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view supplies the window token, so the call still
            // targets this activity's window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Shows the keyboard for the view that has the focus.
     */
    public static void showSoftInput(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }
}
