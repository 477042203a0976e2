/*
 * Lets a panel be dragged vertically between two y positions, taking drag events away from its
 * children and animating its own y toward each finger step. onInterceptTouchEvent compares the
 * current y with the bounds and the finger direction to decide whether to take the gesture.
 * onTouchEvent turns each move into a target y and queues it. animateNextPosition drains the queue
 * one 100 ms animation at a time, clamping each target and chaining itself from each animation's
 * end. Both bounds start at 0, so until setBounds is called every target clamps to 0.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solsabex.framework.clientlog.LogUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Drags itself vertically through translationY, its y clamped to the [mMinY, mMaxY] that setBounds
 * gives, and takes MOVE events from its children while it can still travel in the drag direction.
 */
public class EventInterceptFrameLayout extends LinearLayout {
    public static final String TAG = EventInterceptFrameLayout.class.getSimpleName();

    //记录上次滑动的坐标
    int mLastX = 0;
    int mLastY = 0;

    private int mLastHoverStatus = 0;

    // 上次触摸的Y坐标
    private float mLastTouchY = 0;

    // 上下边界
    private int mMinY = 0;
    private int mMaxY = 0;

    /**
     * The chain's current or last animation. onTouchEvent starts a new chain only when this is
     * null or stopped, so one chain at a time drains the queue.
     */
    private ObjectAnimator animator;

    /**
     * FIFO of unclamped target y values. onTouchEvent adds to it and animateNextPosition removes
     * from it.
     */
    private Queue<Integer> pendingYQueue = new LinkedList();

    public EventInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public EventInterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView() {

    }

    /**
     * Bounds are in the same parent coordinates as getY(). Clamping checks mMinY first and then
     * mMaxY, so if minY > maxY every target ends at maxY.
     */
    public void setBounds(int minY, int maxY) {
        mMinY = minY;
        mMaxY = maxY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.debug(TAG, " onInterceptTouchEvent");
        //如果应该穿透，就不对期进行拦截，直接继续向下对子控件进行分发
        boolean intercept = false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG, "  ACTION_DOWN ");
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:

                int deltaX = Math.abs(x - mLastX);
                int deltaY = Math.abs(y - mLastY);

                // 拿到父视图的当前Y值
                int currentY = (int) getY();

                // Any y outside the range takes no branch that intercepts, so the children keep
                // the gesture. Example at the mMinY edge: a finger going from 300 to 310 is
                // intercepted, while a finger going from 310 to 300 passes to the children.
                if (currentY < mMinY) {
                    intercept = false;
                } else if (currentY == mMinY) {
                    // 父视图的当前Y值等于下边界时，手指向下滑才拦截
                    intercept = y >= mLastY;
                } else if (currentY > mMinY && currentY < mMaxY){
                    // 父视图的当前Y值处于上下边界之间时，
                    // 无论手指向上向下滑，都应该拦截，因为要进行对父View的移动
                    intercept = true;
                } else if (currentY == mMaxY){
                    // 父视图的当前Y值等于上边界时，手指向上滑才拦截
                    intercept = y < mLastY;
                }

                break;

            case MotionEvent.ACTION_UP:
                intercept = false;
                break;

            default:
                break;
        }

        // Updated on every action, including DOWN, so the first move compares against the down
        // point. mLastTouchY is synced too, so onTouchEvent's first move after interception
        // measures from the last intercepted point.
        mLastX = x;
        mLastY = y;
        mLastTouchY = event.getY();

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                LogUtil.debug(TAG, " onTouchEvent   ACTION_DOWN: mLastY:" + mLastTouchY);
                break;

            case MotionEvent.ACTION_MOVE:

                float y = event.getY();

                // 根据上次滑动坐标, 计算自身的目标位置
                int endY = ((int) (getY() + (y - mLastTouchY)));

                LogUtil.debug(TAG, " onTouchEvent   ACTION_MOVE: getY:" + getY() + "  (y - mLastY):" + (y - mLastTouchY));

                pendingYQueue.offer(endY);

                // If a chain is already running, its end listener will pick up this target later.
                if (animator == null || !animator.isRunning()) {
                    animateNextPosition();
                }

                mLastTouchY = event.getY();
                break;

            default:
                break;
        }

        // The result is the base class's, so whether later events of the gesture reach this method
        // depends on that base handling.
        return super.onTouchEvent((event));
    }

    /**
     * 执行动画，将视图移动到队列中的下一个位置
     */
    public void animateNextPosition() {
        // An empty queue ends the chain, and the next move restarts it.
        if (pendingYQueue.size() <= 0) {
            pendingYQueue.clear();
            return;
        }
        int endY = pendingYQueue.poll();

        // Clamping happens here, at play time, not when the target is queued.
        if (endY < mMinY) {
            endY = mMinY;
        }

        if (endY > mMaxY){
            endY = mMaxY;
        }

        LogUtil.debug(TAG, "设置高度 endY:" + endY);

        // Each animation starts from the view's current y. At 100 ms each, five queued steps take
        // about half a second to play out.
        animator = ObjectAnimator.ofFloat(this, "y", new float[]{endY});
        animator.setDuration(100L);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Recursing from the end callback plays queued targets strictly in order.
                animateNextPosition();
            }
        });
        animator.start();
    }

}
