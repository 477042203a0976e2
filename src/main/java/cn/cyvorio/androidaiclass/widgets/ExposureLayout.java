/*
 * Times how long this FrameLayout stays on screen and reports an exposure when such a period ends
 * after lasting longer than timeLimit. Four gates must hold to start timing: attached to a window,
 * aggregated visibility, the bound fragment resumed, and a visible rect larger than showRatio of
 * both width and height. onPreDraw checks the rect every frame and calls tryExposure to start
 * timing or tryStopExposure(true) to end it. Attach, detach, visibility and lifecycle callbacks
 * update the flags and call the same two methods, and the listener receives the view's tag.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.solsabex.framework.clientlog.LogUtil;

/**
 * 当View可见，一定比率显示在屏幕上（可配），并且一定时间后（可配）触发曝光
 */
public class ExposureLayout extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {

    private final String logTag = ExposureLayout.class.getSimpleName();

    private boolean loggable;
    private ExposureListener exposureListener;
    private Fragment fragment;
    /**
     * True between the start and end of a timed period; exposureStartTime holds that start in
     * wall-clock milliseconds.
     */
    private boolean exposed = false;
    private boolean attachedToWindow = false;
    private boolean visibleAggregated = false;
    /**
     * Set only by setFragment or the lifecycle observer, so without a bound fragment that reaches
     * RESUMED, exposure never starts.
     */
    private boolean resumed = false;
    private long exposureStartTime = 0;

    private float showRatio = 0.8f;
    private int timeLimit = 2000;
    private Rect visibleRect = new Rect();

    /**
     * Fragment 生命周期观察者
     */
    private LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            logDebug(logTag, "onStateChanged, source: " + source + ", event: " + event);
            if (event == Lifecycle.Event.ON_RESUME) {
                resumed = true;
                tryExposure();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                resumed = false;
                tryStopExposure(false);
            }

        }
    };

    public ExposureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attachedToWindow = true;
        getViewTreeObserver().addOnPreDrawListener(this);
        if (fragment != null) {
            fragment.getLifecycle().addObserver(lifecycleObserver);
        }

        logDebug(logTag, "onAttachedToWindow, " + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attachedToWindow = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
        if (fragment != null) {
            fragment.getLifecycle().removeObserver(lifecycleObserver);
        }
        tryStopExposure(false);

        logDebug(logTag, "onDetachedFromWindow, " + this);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);

        visibleAggregated = isVisible;
        logDebug(logTag, "onVisibilityAggregated: " + isVisible);
        // Called on both hide and show; showing does not start timing here, the next onPreDraw
        // does.
        tryStopExposure(false);
    }

    @Override
    public boolean onPreDraw() {
        // getLocalVisibleRect fills visibleRect with the on-screen part in local coordinates and
        // returns false when none of it is visible.
        boolean visible = getLocalVisibleRect(visibleRect) && isShown();
        logDebug(logTag, "onPreDraw: ========================" + visible);

        if (!visible) {
            return true;
        }


        if (showRatio > 0) {
            // With showRatio 0.8 and a 100 by 200 view, the visible part must be more than 80 wide
            // and more than 160 tall; exactly 160 does not count.
            if (Math.abs(visibleRect.bottom - visibleRect.top) > getHeight() * showRatio && Math.abs(visibleRect.right - visibleRect.left) > getWidth() * showRatio) {
                tryExposure();
            } else {
                tryStopExposure(true);
            }
        } else {
            tryExposure();
        }

        return true;
    }

    /**
     * 设置上报显示时比率，比如 0.9，就是达到自身宽高 90% 才算有效曝光
     */
    public void setShowRatio(float showRatio) {
        this.showRatio = showRatio;
    }

    /**
     * 设置上报显示时时间限制，比如 2000，就是显示时长超过 2000 ms 才算有效曝光
     */
    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * 绑定 Fragment 生命周期
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        if (fragment == null)
            return;
        
        resumed = fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        // Removing before adding keeps repeated calls with the same fragment from registering the
        // observer twice.
        fragment.getLifecycle().removeObserver(lifecycleObserver);
        fragment.getLifecycle().addObserver(lifecycleObserver);
    }

    public void setExposureListener(Fragment fragment, ExposureListener listener) {
        this.exposureListener = listener;
    }

    /**
     * 尝试触发曝光
     */
    private void tryExposure() {
        if (!(getLocalVisibleRect(visibleRect) && isShown())) {
            return;
        }

        if (showRatio > 0 && (Math.abs(visibleRect.bottom - visibleRect.top) <= getHeight() * showRatio || Math.abs(visibleRect.right - visibleRect.left) <= getWidth() * showRatio)) {
            return;
        }
        // Starts timing only once per period; repeated calls while exposed keep the original start
        // time.
        if (attachedToWindow && resumed && visibleAggregated && !exposed) {
            logDebug(logTag, "tryExposure: " + this);
            exposed = true;
            exposureStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 尝试取消展示
     *
     * @param forceStop 强制停止曝光
     */
    private void tryStopExposure(boolean forceStop) {
        // Ends the period when any gate fails or forceStop is set: a start at 1000 ms and a stop
        // at 3500 ms with timeLimit 2000 give 2500 > 2000, so the listener fires, while a stop at
        // 2900 ms ends the period without a report.
        if ((!attachedToWindow || !resumed || !visibleAggregated || forceStop)) {
            if (exposed) {
                exposed = false;

                if (System.currentTimeMillis() - exposureStartTime > timeLimit) {
                    logDebug(logTag, "tryStopExposure: " + this);
                    if (exposureListener != null) {
                        exposureListener.onExposure(getTag());
                    }
                }
            }
        }
    }

    private void logDebug(String tag, String msg) {
        // Messages go out at error level, and only when loggable is true.
        if (loggable) {
            LogUtil.error(tag, msg);
        }
    }

    public interface ExposureListener {
        void onExposure(Object viewTag);
    }
}
