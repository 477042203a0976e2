/*
 * Shows a short toast whose view is replaced by the tips_layout layout and placed near the
 * bottom-left corner; a null context shows nothing.
 */
package com.solsabex.live.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }

        // makeText supplies the duration; because the view is swapped next, the message has to be
        // set again on the custom text view.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.tips_layout, null);
        TextView tipsText = (TextView) contentView.findViewById(R.id.tips_text);
        tipsText.setText(message);
        toast.setView(contentView);
        // Offsets of 10 dp and 64 dp are converted to pixels for the current screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, UIUtils.dip2px(10.0F),
                UIUtils.dip2px(64.0F));

        toast.show();
    }
}
