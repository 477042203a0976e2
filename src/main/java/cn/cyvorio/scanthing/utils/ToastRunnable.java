/*
 * Holds toast arguments in fields set before run, then builds the toast through OcrToastUtils when
 * executed.
 */
package cn.cyvorio.scanthing.utils;

import android.app.Activity;

final class ToastRunnable implements Runnable {
    Activity activity;
    CharSequence sequence;
    int duration;
    int iconResId;
    boolean centered;

    @Override
    public void run() {
        OcrToastUtils.buildToast(activity, sequence, duration, iconResId,centered);
    }
}
