/*
 * A countdown that ticks once a second on the UI thread and reports the remaining seconds to a
 * listener. Call setRemainingSeconds and setTimeChangeListener before start. start fires onStart,
 * then a Timer task posts each tick to the UI thread. Once the count goes below zero, stop cancels
 * the timer and fires onFinish.
 */
package com.cyvorio.rc.commons.widgets;

import com.solsabex.framework.utils.UiThreadHandler;

import java.util.Timer;
import java.util.TimerTask;

public class AdvanceTimer {
    private TimeChangeListener listener;
    private Timer timer;
    private int periodSeconds;
    private boolean running;

    public AdvanceTimer() {
        timer = new Timer();
    }

    /**
     * 设置时长
     */
    public void setRemainingSeconds(int periodSeconds) {
        this.periodSeconds = periodSeconds;
    }


    public interface TimeChangeListener {
        void onTick(int remainingSeconds);

        void onStart(int remainingSeconds);

        void onFinish(int remainingSeconds);
    }

    public void setTimeChangeListener(TimeChangeListener timeChangeListener) {
        listener = timeChangeListener;
    }

    public void start() {
        running = true;
        if (listener != null) {
            listener.onStart(periodSeconds);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counting and the listener callbacks for each tick run on the UI thread, not
                // on the timer thread.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks report N, N-1 and so on down to 0, and the next tick finds -1 and
                        // stops. For example, 3 seconds gives ticks 3, 2, 1, 0 and then
                        // onFinish(-1) about four seconds after start.
                        if (periodSeconds >= 0) {
                            if (listener != null) {
                                listener.onTick(periodSeconds);
                            }
                            periodSeconds--;
                        } else {
                            stop();
                        }
                    }
                });
            }
        }, 0, 1000L);
    }

    public void stop() {
        timer.cancel();
        running = false;
        if (listener != null) {
            listener.onFinish(periodSeconds);
        }
    }

    /**
     * Cancels and drops the timer without calling onFinish, unlike stop.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
