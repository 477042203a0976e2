/*
 * Runs a countdown on the main thread through a handler message that reposts itself every
 * TICK_INTERVAL (500). start resets the state, clears pending messages and posts the first tick.
 * Each tick lowers remainingTime, reports onTick along with whether remainingTime is at or below
 * warnThreshold, and reposts until the value reaches zero; then onFinish fires and the chain ends.
 * A second chain, MSG_COLD, counts remainingColdTime the same way through coldListener and starts
 * the main countdown when it reaches zero. stop removes both chains.
 */
package cn.cyvorio.androidaiclass.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时处理类
 */
public final class TimerHelper {

    // 消息类型及循环的间隔
    private final int MSG_TIMER = 1, MSG_COLD = 2, TICK_INTERVAL = (int) (1000 * 0.5);

    // 两条信息循环的触发
    private Handler handler;
    // 暂停状态
    private boolean isPaused;
    // 冷却状态
    private boolean isColding;
    // 答题倒计时时间
    private int totalTime, remainingTime;
    // 冷却倒计时时间
    private int coldTotalTime, remainingColdTime;
    // 警告阈值
    private int warnThreshold;
    // 两条信号的监听触发
    private ITimerStateChangeListener timerListener, coldListener;

    /**
     * 时间的实际状态
     */
    public enum TimeStatus {
        STATUS_NORMAL,// 正常状态
        STATUS_COLDING//冷却中
    }

    public TimerHelper(TimerStateChangeListener timerListener, TimerStateChangeListener coldListener) {
        this.timerListener = timerListener;
        this.coldListener = coldListener;
        // Bound to the main looper, so every callback arrives on the main thread whichever thread
        // calls start.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TimerHelper.this.dispatchMessage(msg);
            }
        };
    }

    private void dispatchMessage(Message msg) {
        if (msg.what == MSG_TIMER) {
            // While paused the value is not lowered, but ticks and reposts continue.
            if (!isPaused) {
                remainingTime -= TICK_INTERVAL;
            }
            // Worked example with start(3000, 1000): the ticks leave 2500, 2000, 1500, then 1000
            // with isWarnTime true, then 500. At 0, onFinish(3000) fires and nothing is reposted,
            // six messages after start.
            if (remainingTime <= 0) {
                if(timerListener!=null) {
                    timerListener.onFinish(totalTime);
                }
            } else {
                if(timerListener!=null) {
                    timerListener.onTick(remainingTime, totalTime, isPaused, remainingTime <= warnThreshold);
                }
                handler.sendEmptyMessageDelayed(MSG_TIMER, TICK_INTERVAL);
            }
        } else if (msg.what == MSG_COLD) {
            if (!isColding) {
                remainingColdTime -= TICK_INTERVAL;
            }
            // When the cold countdown reaches 0, the main countdown begins one interval later.
            if (remainingColdTime <= 0) {
                //冷却结束,开始正常倒计时
                handler.sendEmptyMessageDelayed(MSG_TIMER, TICK_INTERVAL);
                coldListener.onFinish(coldTotalTime);
            } else {
                if(coldListener!=null) {
                    coldListener.onTick(remainingColdTime, coldTotalTime, isColding, remainingTime <= warnThreshold);
                }
                handler.sendEmptyMessageDelayed(MSG_COLD, TICK_INTERVAL);
            }
        }
    }

    /**
     * 开启定时器
     *
     * @param warnThreshold 警告时间
     */
    public void start(int seconds, int warnThreshold) {
        this.warnThreshold = warnThreshold;
        this.totalTime = seconds;
        this.remainingTime = seconds;
        this.isPaused = false;
        // Clearing both message kinds first means a second start restarts the countdown instead of
        // running two chains at once.
        handler.removeMessages(MSG_TIMER);
        handler.removeMessages(MSG_COLD);
        handler.sendEmptyMessageDelayed(MSG_TIMER, TICK_INTERVAL);
        if(timerListener!=null){
            // onStart comes after the first post, so the countdown is already scheduled when the
            // listener hears of it.
            timerListener.onStart(seconds);
        }
    }

    /**
     * Stops both countdowns; no further callback comes.
     */
    public void stop() {
        handler.removeMessages(MSG_TIMER);
        handler.removeMessages(MSG_COLD);
    }

    public interface ITimerStateChangeListener {
        /**
         * 开始倒计时
         */
        void onStart(int totalTime);

        /**
         * 每隔500毫秒要回调的方法
         * @param totalTime 总时间
         * @param isColding 是否是冷却中的状态--
         * @param isWarnTime 是否是需要提示的时间
         */
        void onTick(int remainingTime, int totalTime, boolean isColding, boolean isWarnTime);

        /**
         * 倒计时结束后回调
         *
         * @param totalTime 总时间
         */
        void onFinish(int totalTime);
    }

    /**
     * 定时器监听适配类
     */
    public static class TimerStateChangeListener implements ITimerStateChangeListener{
        /**
         * Empty implementations, so a listener overrides only the callbacks it needs; the
         * TimerHelper constructor accepts only this class.
         */
        public TimerStateChangeListener(){}

        @Override
        public void onStart(int totalTime) {
        }

        @Override
        public void onTick(int remainingTime, int totalTime, boolean isColding, boolean isWarnTime) {

        }

        @Override
        public void onFinish(int totalTime) {

        }
    }
}
