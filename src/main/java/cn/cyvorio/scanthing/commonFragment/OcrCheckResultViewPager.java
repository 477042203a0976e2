/*
 * Slides the whole pager vertically as a panel between translationTop and translationBottom in
 * response to vertical swipes, while horizontal paging stays with ViewPager. onInterceptTouchEvent
 * measures each gesture with a VelocityTracker and, once it sees a mostly vertical move, starts a
 * single 150 ms translationY animation toward the top or the bottom. The animator's listener
 * reports each move through IOcrCheckViewPagerListener: onPageChanged when an upward animation
 * starts, and onRefresh when a downward one ends. isAnimating and allowIntercept together limit
 * each gesture to one animation. Both bounds default to 0, so the setters must be called before a
 * swipe.
 */
package cn.cyvorio.scanthing.commonFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.utils.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class OcrCheckResultViewPager extends ViewPager {

    private int windowHeight;
    private int translationTop;
    private int translationBottom;
    /**
     * Created once in initAnimator and reused; animateToTop and animateToBottom only swap its
     * start and end values before starting it.
     */
    private ObjectAnimator translationAnimator;
    /**
     * When false, only downward swipes move the panel.
     */
    private boolean canScrollToTop = true;
    /**
     * Last raw position seen, updated on each qualifying move; interceptDownPosition keeps the
     * ACTION_DOWN position for the whole gesture.
     */
    private float[] downPosition = new float[2];
    private float[] interceptDownPosition = new float[2];
    private Context context;
    private VelocityTracker velocityTracker;
    boolean isDragging = false;
    private int translationDirection = 0;// 0表示向上，1表示向下
    private IOcrCheckViewPagerListener pagerListener;
    /**
     * True from animation start until it ends or is cancelled; moves are ignored while it is set.
     */
    private boolean isAnimating = false;
    /**
     * Reset on each ACTION_DOWN and cleared once a gesture has started an animation.
     */
    private boolean allowIntercept = true;

    public OcrCheckResultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimator();
    }

    public void setOcrCheckViewPagerListener(IOcrCheckViewPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public void initAnimator() {
        translationAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getTranslationY());
        translationAnimator.setInterpolator(new FastOutLinearInInterpolator());
        translationAnimator.setDuration(150);
        AnimationUtils.ValueAnimatorListener animatorListener = new AnimationUtils.ValueAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On an upward move, listeners switch to the top state as soon as the panel starts
                // rising.
                if (translationDirection == 0) {
                    if (pagerListener != null) {
                        pagerListener.onPageChanged();
                    }
                }
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On a downward move, the bottom state is reported only after the panel has fully
                // settled.
                if (translationDirection == 1) {
                    if (pagerListener != null) {
                        pagerListener.onRefresh();
                    }
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        };
        translationAnimator.addUpdateListener(animatorListener);
        translationAnimator.addListener(animatorListener);
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setTranslationTop(int translationTop) {
        this.translationTop = translationTop;
    }

    public void setTranslationBottom(int translationBottom) {
        this.translationBottom = translationBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = velocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Velocities are in pixels per second; a positive Y value means the finger is moving down.
        velocityTracker.computeCurrentVelocity(1000);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downPosition[1] = event.getRawY();
                downPosition[0] = event.getRawX();
                interceptDownPosition[1] = event.getRawY();
                interceptDownPosition[0] = event.getRawX();
                allowIntercept = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move qualifies when it is mostly vertical and either upward moves are allowed
                // or the finger is moving down below its touch-down point. Example: with
                // canScrollToTop false, a downward swipe with Y velocity 900 and X velocity 200
                // qualifies, but the same swipe upward does not.
                if (allowIntercept && !isAnimating && (canScrollToTop
                        || (velocityTracker.getYVelocity() > 0 && event.getRawY() > interceptDownPosition[1]))
                        && Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity())) {
                    isDragging = true;
                    // This candidate translation is clamped to the bounds and only decides whether
                    // onPageChanged is sent before the animation. With top 0 and bottom 800, a y
                    // of 850 clamps to 800 and sends nothing.
                    float y = getTranslationY() + (event.getRawY() - downPosition[1]);
                    if (y < translationTop) {
                        y = translationTop;
                    } else if (y > translationBottom) {
                        y = translationBottom;
                    }
                    if ((pagerListener != null) && (y < translationBottom)) {
                        pagerListener.onPageChanged();
                    }
                    downPosition[1] = event.getRawY();
                    downPosition[0] = event.getRawX();
                    // The direction comes from the whole gesture: ending below the ACTION_DOWN
                    // point animates down, otherwise the panel animates up if that is allowed.
                    if (downPosition[1] > interceptDownPosition[1]) {
                        animateToBottom(getTranslationY());
                        allowIntercept = false;
                    } else if (canScrollToTop) {
                        animateToTop(getTranslationY());
                        allowIntercept = false;
                    }
                } else {
                    isDragging = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
        }
        // The parent's result is returned unchanged, so the vertical panel drag does not itself
        // claim the gesture.
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a vertical drag is in progress the pager declines the event, so it does not also
        // page horizontally.
        if (isDragging) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Animates from fromY to translationTop, e.g. from 800 to 0 over 150 ms, with onPageChanged
     * fired at the start.
     */
    public void animateToTop(float fromY) {
        setTranslationDirection(0);
        translationAnimator.setFloatValues(fromY, translationTop);
        translationAnimator.start();
    }

    public void animateToBottom(float fromY) {
        setTranslationDirection(1);
        translationAnimator.setFloatValues(fromY, translationBottom);
        translationAnimator.start();
    }

    public void setTranslationDirection(int direction) {
        this.translationDirection = direction;
    }

    public int getTranslationDirection() {
        return this.translationDirection;
    }

    public void setCanScrollToTop(boolean canScrollToTop) {
        this.canScrollToTop = canScrollToTop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases a tracker left over from a gesture that never reached ACTION_UP.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
