/*
 * Registers one broadcast receiver for the system's close-dialogs broadcast and passes its reason
 * on to a single listener. startWatch and stopWatch pair up through the watching flag, so repeated
 * calls neither register the receiver twice nor unregister one that is not registered. The
 * listener may be set or replaced at any time, and broadcasts that arrive while it is null are
 * dropped.
 */
package com.cyvorio.exercise.playnative.base.question.selectreading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the home key: the system closes its dialogs with the reason "homekey" on a press
 * and "recentapps" on a long press (the recent-apps key), which the listener is told of.
 */
public class HomeListener {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            // Any other reason falls through without a call to the listener.
            if ("homekey".equals(reason)) {
                listener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeListener(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (context != null && !watching) {
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (context != null && watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
