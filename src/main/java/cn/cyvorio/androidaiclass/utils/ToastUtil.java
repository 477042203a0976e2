/*
 * Shows a short, centered toast with a custom inflated layout holding an icon and a message, built
 * from the application context so no activity is needed. Each method inflates a fresh view, fills
 * it, shows the toast at once and returns it, so a caller can cancel it early. showToast uses
 * common_toast_result_layout and showResultToast uses toast_result_layout.
 */
package cn.cyvorio.androidaiclass.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;

public class ToastUtil {

    public static Toast showToast(String sToast) {
        View mView = View.inflate(App.getAppContext(), R.layout.common_toast_result_layout,
                null);
        // Both layouts must contain iv_toast and tv_toast; otherwise findViewById returns null and
        // the following call throws.
        ImageView ivResult = (ImageView) mView.findViewById(R.id.iv_toast);
        ivResult.setImageResource(R.drawable.icon_toast);
        TextView tvResult = (TextView) mView.findViewById(R.id.tv_toast);
        tvResult.setText(sToast);
        Toast toast = new Toast(App.getAppContext());

        toast.setView(mView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Toast showResultToast(String content, boolean isRight) {
        View mView = View.inflate(App.getAppContext(), R.layout.toast_result_layout, null);
        ImageView ivResult = (ImageView) mView.findViewById(R.id.iv_toast);
        ivResult.setImageResource(isRight ? R.drawable.icon_toast : R.drawable.icon_toast);
        TextView tvResult = (TextView) mView.findViewById(R.id.tv_toast);
        tvResult.setText(content);
        Toast toast = new Toast(App.getAppContext());

        toast.setView(mView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
