/*
 * Schedules work on the main thread through one shared Handler bound to the main Looper. post and
 * postDelayed wrap tasks in ReleaseRunnable so their exceptions are printed instead of thrown.
 * replacePostDelayed tags runnables with a shared token so that posting again drops the earlier
 * schedule. postSingleDelayed and postLoop use message codes instead, and each call removes
 * pending messages of its code, so at most one single task and one loop are pending at a time.
 */
package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class UiThreadHandler {

    public static interface LoopHandler {

        void onTick();

        void onFinish();
    }

    /**
     * Message code for postSingleDelayed; cancelPosted removes pending messages of this code.
     */
    private static final int MSG_POST_ONCE = 1;

    /**
     * Message code for postLoop ticks; arg1 carries the interval in milliseconds and arg2 the
     * remaining count.
     */
    private static final int MSG_POST_LOOP = 2;

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                // The runnable runs once. Only one such runnable is pending at a time, because
                // posting removes any pending one.
                case MSG_POST_ONCE: {
                    Runnable runnable = (Runnable) msg.obj;

                    runSafely(runnable);
                }
                break;

                case MSG_POST_LOOP: {
                    LoopHandler handler = (LoopHandler) msg.obj;
                    int interval = msg.arg1;
                    int times = msg.arg2;

                    // An exception from onTick is swallowed, so the loop goes on to the next tick.
                    try {
                        handler.onTick();
                    } catch (Exception e) {
                    }

                    // Reschedules with one fewer tick, and postLoop calls onFinish once the count
                    // reaches 0. Example: times 3 and interval 100 give ticks near 100, 200 and
                    // 300 ms, then onFinish right after the third. A negative count never reaches
                    // 0, so it keeps ticking.
                    postLoop(handler, interval, --times);
                }
                break;
            }
        }

        public void runSafely(Runnable runnable) {
            try {
                // Only Exception is caught here, so an Error still reaches the looper.
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared tag for replacePostDelayed, so removeCallbacks there drops only runnables posted with
     * this token.
     */
    private static Object token = new Object();

    public final static boolean post(Runnable runnable) {
        try {
            // The boolean from Handler.post is not used; true only means that posting threw
            // nothing.
            mainHandler.post(new ReleaseRunnable(runnable));

            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    public final static boolean postDelayed(Runnable runnable, long delay) {

        if (mainHandler == null) {
            return false;
        }

        return mainHandler.postDelayed(new ReleaseRunnable(runnable), delay);
    }

    public final static Handler getHandler() {
        return mainHandler;
    }

    public final static boolean replacePostDelayed(Runnable runnable, long delay) {

        if (mainHandler == null) {
            return false;
        }

        // Drops a pending copy of this same runnable first, so repeated calls keep only the last
        // schedule. The runnable is posted unwrapped, so its exceptions are not caught.
        mainHandler.removeCallbacks(runnable, token);

        return mainHandler.postAtTime(runnable,
                token, (SystemClock.uptimeMillis() + delay));
    }

    public static void postSingleDelayed(Runnable runnable, int time) {

        if (mainHandler == null) {
            return;
        }

        // Removes any pending single task, even one holding a different runnable, before
        // scheduling this one.
        mainHandler.removeMessages(MSG_POST_ONCE);

        Message msg = Message.obtain();
        msg.what = MSG_POST_ONCE;
        msg.obj = runnable;

        mainHandler.sendMessageDelayed(msg, time);
    }

    public static void cancelPosted() {

        if (mainHandler == null) {
            return;
        }

        mainHandler.removeMessages(MSG_POST_ONCE);
    }

    public static void postLoop(LoopHandler handler, int interval, int times) {

        if (mainHandler == null || handler == null) {
            return;
        }

        // Removes any pending tick, which also cancels a loop started with a different
        // LoopHandler.
        mainHandler.removeMessages(MSG_POST_LOOP);

        // A count of 0 finishes at once, without any onTick.
        if (times == 0) {
            handler.onFinish();

            return;
        }

        Message msg = Message.obtain();
        msg.what = MSG_POST_LOOP;
        msg.obj = handler;
        msg.arg1 = interval;
        msg.arg2 = times;

        mainHandler.sendMessageDelayed(msg, interval);
    }

    public static class ReleaseRunnable implements Runnable {

        private Runnable task;

        public ReleaseRunnable(Runnable runnable) {
            task = runnable;
        }

        @Override
        public void run() {

            // A null task makes run do nothing.
            if (task == null) {
                return;
            }

            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
