/*
 * Shows toasts built from one of two inflated layouts, chosen on each call by the static
 * useCustomLayout flag. showToast picks the view, and display wraps it in a new Toast with the
 * requested duration and position. The long and short shortcuts always show at the bottom with no
 * image.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.R;

public class ToastUtils {

    /**
     * 是否使用自定义布局
     */
    public static boolean useCustomLayout;

    /**
     * 显示长吐司
     */
    public static void showLongToast(final Context context, String message) {
        showToast(context, false, false, 0, message);
    }

    /**
     * 显示短吐司
     */
    public static void showShortToast(final Context context, String message) {
        showToast(context, true, false, 0, message);
    }

    /**
     * @param isShort 是否是短Toast
     * @param inCenter 是否在中间显示
     * @param imageId 显示图片id
     * @param text 显示文字
     */
    public static void showToast(Context context, boolean isShort, boolean inCenter, int imageId, String text) {
        if (useCustomLayout) {
            display(context, createCustomView(context, imageId, text), isShort, inCenter);
        } else {
            // The default layout has no image, so imageId is ignored on this path.
            display(context, createDefaultView(context, text), isShort, inCenter);
        }
    }

    private static void display(Context context, View view, boolean isShort, boolean inCenter) {
        // Each call creates a new Toast, so an earlier toast is not replaced and the toasts queue
        // one after another.
        Toast mToast = new Toast(context);
        mToast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (inCenter) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Keeps the toast's own default vertical offset, unlike the centered case, which uses
            // 0.
            mToast.setGravity(Gravity.BOTTOM, 0, mToast.getYOffset());
        }

        mToast.setView(view);
        mToast.show();
    }

    private static View createCustomView(Context context, int imageId, String text) {
        // Inflated with a null parent, so layout params on the root of the layout file are not
        // applied.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_toast_custom, null);
        ImageView img = (ImageView) v.findViewById(R.id.toast_image);
        // An imageId of 0 hides the image view; any other id shows it with that drawable.
        img.setVisibility((imageId == 0) ? View.GONE : View.VISIBLE);
        img.setImageResource(imageId);
        TextView tv = (TextView) v.findViewById(R.id.toast_message);
        tv.setText(text);
        return v;
    }

    private static View createDefaultView(Context context, String text) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_toast_default, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(text);
        return view;
    }
}
