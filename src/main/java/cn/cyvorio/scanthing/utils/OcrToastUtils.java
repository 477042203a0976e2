/*
 * Builds custom toasts from the toast_center layout, with an optional icon and either centered or
 * bottom placement. showText and showToast both end in buildToast, which ToastRunnable also calls
 * directly.
 */
package cn.cyvorio.scanthing.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.utils.ToastUtils;

public class OcrToastUtils extends ToastUtils {

    /**
     * The argument named gravity is handed to setDuration, so it is a Toast duration; layoutId is
     * the icon drawable, and 0 hides the icon with GONE so it takes no space. Non-centered toasts
     * sit at the bottom, 300 pixels up.
     */
    static void buildToast(Context context, CharSequence text, int gravity, int layoutId, boolean center) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_center, null);
        ImageView pic = (ImageView) view.findViewById(R.id.iv_toast_pic);
        TextView content = (TextView) view.findViewById(R.id.tv_toast_content);
        toast.setDuration(gravity);
        toast.setView(view);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, 300);
        }
        if (layoutId != 0) {
            pic.setVisibility(View.VISIBLE);
            pic.setImageResource(layoutId);
        } else {
            pic.setVisibility(View.GONE);
        }
        content.setText(text);
        toast.show();
    }

    public class Type {

    }

    public class Layout {

    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT; the toast is centered and has no icon.
     */
    public static void showText(Context context, CharSequence text) {
        showToast(context, text, 0, 0, true);
    }

    public static void showToast(Context context, CharSequence text, int gravity, int layoutId, boolean center) {
        buildToast(context, text, gravity, layoutId, center);
    }
}
