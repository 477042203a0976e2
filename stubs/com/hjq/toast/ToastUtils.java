// Stand-in for the hjq toast library (a vendor library, not to be had here): show() puts up a real
// short Toast on the main thread, in the application's context.
package com.hjq.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text) {
        final Context context = application();
        if (context == null) {
            Log.w("ToastUtils", "no application to show a toast in: " + text);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    /** The callers pass no context, so the running application is asked for. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
