package com.cyvorio.fs.xutils;

import android.content.Context;
import android.widget.Toast;

public class FSToastUtil {

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
