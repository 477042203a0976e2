/*
 * Tints an activity's content with a translucent warm overlay when the eye-protection preference
 * is on, and clears the tint when it is off. The overlay is a FrameLayout added once to the
 * content view under the id eye_protection. Later calls find it by that id and only recolor it,
 * and turning protection off makes it transparent rather than removing it.
 */
package cn.cyvorio.androidaiclass.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.AppPreferences;

public class EyeProtectionUtils {
    private static View createOverlay(Activity activity) {
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0);
        overlay.setId(R.id.eye_protection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Appended as the last child, the overlay is drawn over the content added before it.
        contentView.addView(overlay, lp);
        return overlay;
    }

    public static void applyEyeProtection(Activity activity) {
        boolean isProtect = AppPreferences.getBoolean("key_protect_eye_mode_status", false);
        if (isProtect) {
            View overlay = activity.findViewById(R.id.eye_protection);
            if (overlay == null) {
                overlay = createOverlay(activity);
            }
            // The level is fixed at 30, and the preference is read on every call, so calling again
            // after the setting changes is enough.
            overlay.setBackgroundColor(protectColor(30));
        } else {
            removeOverlay(activity);
        }
    }

    private static void removeOverlay(Activity activity) {
        View overlay = activity.findViewById(R.id.eye_protection);
        if (overlay != null) {
            overlay.setBackgroundColor(0);
        }
    }

    private static int protectColor(int level) {

        // Clamps level to 10..80, so rate stays between 0.125 and 1.
        level = level < 10 ? 10 : level > 80 ? 80 : level;
        float rate = level / 80f;

        // At level 30 the rate is 30/80 = 0.375, giving alpha 67, red 128, green 116 and blue 37;
        // higher levels raise alpha and lower every color channel.
        return Color.argb((int) (180 * rate), (int) (200 - 190 * rate), (int) (180 - 170 * rate), (int) (60 - 60 * rate));
    }
}
