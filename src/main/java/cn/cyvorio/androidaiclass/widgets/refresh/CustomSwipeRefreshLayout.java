/*
 * Turns a pull-down on the first nested-scrolling descendant into a refresh gesture. The gesture
 * arrives in one of two ways. With plain touches, onInterceptTouchEvent claims the stream once the
 * finger passes touch slop, and onTouchEvent then moves the target by half the finger distance.
 * With nested scrolling, downward scroll that the target leaves unconsumed piles up in
 * totalUnconsumed. The target's translationY is the shared state: setTargetOffset and onLayout
 * read it to slide or stretch the header, and headerImage receives it as progress. A release goes
 * through finishSpinner, which compares the pull with triggerDistance and either starts refreshing
 * or animates back, while refresh state changes run as animations on progressCircle whose end
 * listener calls onRefresh only for gesture-started refreshes. Measuring and laying out stop early
 * until findScrollTarget has found a target, so the search is retried from onMeasure, onLayout,
 * onInterceptTouchEvent and updateRefreshing.
 */
package cn.cyvorio.androidaiclass.widgets.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.BaseApp;

/**
 * Pull-to-refresh container. It finds the first NestedScrollingChild among its descendants and
 * makes it the scroll target. Pulling down translates that target, and the header follows the
 * translation. When the drag is released, triggerDistance decides whether the header starts its
 * refresh animation or everything snaps back.
 */
public class CustomSwipeRefreshLayout extends ViewGroup implements NestedScrollingChild, NestedScrollingParent {
    /**
     * Log lines are tagged with the simple name of the androidx SwipeRefreshLayout class, not this
     * one.
     */
    private static final String TAG = SwipeRefreshLayout.class.getSimpleName();
    /**
     * Computed once, when the class is loaded, from the application context's density, so BaseApp
     * must have its context before this class is first touched. It is the height at which the
     * target parks during a refresh and where the header switches from sliding to stretching.
     */
    private final static int dragThreshold = dpToPx(BaseApp.getAppContext(),60);
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 60dp at density 2.75 gives 165.0 +
     * 0.5 = 165.5, truncated to 165.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Holds a single attribute, so index 0 of the TypedArray read in the constructor is
     * android:enabled.
     */
    private static final int[] ENABLED_ATTRS = new int[] {
            android.R.attr.enabled
    };

    /**
     * Invoked from refreshAnimListener once a released pull has started a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private RefreshImageUpAndDownView headerImage;
    private View headerContainer;
    /**
     * Height from the inflated header's layout params; setTargetOffset restores it whenever the
     * pull is below dragThreshold.
     */
    private int headerHeight;
    /**
     * Set only by findScrollTarget and never cleared here; its translationY is the pull distance
     * that header layout follows.
     */
    private View scrollTarget;
    private CircleImageView progressCircle;
    private boolean isBeingDragged;
    /**
     * While true, both touch handlers decline events and nested scrolls are refused; each
     * ACTION_DOWN clears it.
     */
    private boolean skipTouchEvents;
    private boolean isRefreshing = false;
    private int touchSlop;
    private int animDuration;
    private OnRefreshListener refreshListener;
    private boolean nestedScrollInProgress;
    /**
     * Downward overscroll, in pixels, gathered during one nested scroll; upward scroll in
     * onNestedPreScroll eats into it first.
     */
    private float totalUnconsumed;
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;
    /**
     * Read by refreshAnimListener to decide whether onRefresh fires; true only for a release past
     * triggerDistance, false for setRefreshing.
     */
    private boolean notifyOnAnimEnd;
    /**
     * Size handed to progressCircle in onMeasure; setSize changes it.
     */
    private int circleWidth;
    private int circleHeight;
    protected int fromOffset;
    /**
     * Pull in pixels that a release must exceed to refresh; the constructor sets it to
     * totalDragDistance.
     */
    private float triggerDistance = -1;
    protected int currentOffset;
    private final NestedScrollingParentHelper parentHelper;
    private final NestedScrollingChildHelper childHelper;
    /**
     * Reused for every event to receive what ancestors consume in onNestedPreScroll.
     */
    private final int[] nestedPreScrollOffset = new int[2];
    /**
     * Receives the window offset from dispatchNestedScroll; its y part is added to dyUnconsumed.
     */
    private final int[] nestedScrollOffset = new int[2];
    private float initialDownY;
    /**
     * Drag origin, initialDownY plus touchSlop, so the translation starts near zero at the moment
     * the drag is recognised.
     */
    private float initialMotionY;
    private boolean hasMeasured = false;
    /**
     * -1 means no pointer is tracked.
     */
    private int activePointerId = -1;
    /**
     * Index of progressCircle among the children, found in onMeasure; -1 keeps the default drawing
     * order.
     */
    private int headerChildIndex = -1;
    /**
     * 64dp in pixels; the target height for offsetToCorrectAnim.
     */
    private float totalDragDistance;
    private final DecelerateInterpolator decelerateInterpolator;
    /**
     * Attached to progressCircle by the refresh-on and refresh-off animations.
     */
    private Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After a refresh-on animation, onRefresh fires only when a gesture asked for
            // notification; after a refresh-off animation, the header's refresh animation is
            // stopped instead.
            if (isRefreshing) {
                if (notifyOnAnimEnd && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                headerImage.stopRefreshAnim();
            }
        }
    };


    /**
     * When the header image finishes its refresh animation, every header, circle and target change
     * is undone.
     */
    private RefreshImageUpAndDownView.OnRefreshAnimFinishListener animFinishListener = new RefreshImageUpAndDownView.OnRefreshAnimFinishListener() {
        @Override
        public void onRefreshAnimFinish() {
            resetViews();
        }
    };

    /**
     * Runs before any XML children are added, so initViews puts the header at index 0 and
     * progressCircle at index 1.
     */
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        setWillNotDraw(false);
        decelerateInterpolator = new DecelerateInterpolator(2f);
        final TypedArray a = context.obtainStyledAttributes(attrs, ENABLED_ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        circleWidth = (int) (metrics.density * 40);
        circleHeight = (int) (metrics.density * 40);
        initViews();
        // Lets getChildDrawingOrder draw progressCircle above the other children.
        setChildrenDrawingOrderEnabled(true);
        totalDragDistance = metrics.density * 64;
        triggerDistance = totalDragDistance;
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // Delegates to childHelper, so it has to come after the helper is built.
        setNestedScrollingEnabled(true);
    }

    /**
     * Returns everything to rest: header hidden, target translation animated to 0 with zero
     * duration, circle animation cancelled and hidden, background alpha back to full, header
     * geometry re-synced with the target.
     */
    private void resetViews() {
        headerContainer.setVisibility(GONE);
        if (this.scrollTarget != null) {
            this.scrollTarget.animate().translationY(0).setDuration(0).start();
        }
        progressCircle.clearAnimation();
        progressCircle.setVisibility(View.GONE);
        setColorViewAlpha(255);
        setTargetOffset(0,true);
    }

    /**
     * Puts header, circle and target back to rest when the layout leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetViews();
    }

    /**
     * Fades the circle's background; setAnimationProgress uses this instead of scaling below API
     * 11.
     */
    private void setColorViewAlpha(int targetAlpha) {
        progressCircle.getBackground().setAlpha(targetAlpha);
    }

    /**
     * Accepts only SwipeRefreshLayout.LARGE (56dp) or DEFAULT (40dp); any other value returns
     * without change. The new size reaches progressCircle at the next onMeasure.
     */
    public void setSize(int size) {
        if (size != SwipeRefreshLayout.LARGE && size != SwipeRefreshLayout.DEFAULT) {
            return;
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (size == SwipeRefreshLayout.LARGE) {
            circleHeight = circleWidth = (int) (metrics.density * 56);
        } else {
            circleHeight = circleWidth = (int) (metrics.density * 40);
        }
        Drawable drawable = progressCircle.getDrawable();
        // ImageView ignores a setImageDrawable call with the drawable it already holds, so
        // clearing it first makes the second call take effect.
        progressCircle.setImageDrawable(null);
        progressCircle.setImageDrawable(drawable);
    }

    /**
     * Moves progressCircle to the last drawing slot and shifts later children back by one.
     * Example: 3 children with the circle at 1: i=0→0, i=1→2, i=2→1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (headerChildIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            return headerChildIndex;
        } else if (i >= headerChildIndex) {
            return i + 1;
        } else {
            return i;
        }
    }

    public void setProgressView(MaterialProgressDrawable progressDrawable) {
        progressCircle.setImageDrawable(progressDrawable);
    }

    private void initViews() {
        // attachToRoot is false, so the layout params from layout_refresh_header stay on the view
        // and their height can be read next.
        headerContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this, false);
        headerHeight = headerContainer.getLayoutParams().height;
        headerImage = (RefreshImageUpAndDownView) headerContainer.findViewById(R.id.image_header);
        headerImage.setOnRefreshAnimFinishListener(animFinishListener);
        addView(headerContainer);
        progressCircle = new CircleImageView(getContext(), -1, 20f);
        // Both views start hidden; moveSpinner and startScaleUpAnimation show them.
        progressCircle.setVisibility(GONE);
        headerContainer.setVisibility(GONE);
        addView(progressCircle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    private boolean useLegacyAlpha() {
        return Build.VERSION.SDK_INT < 11;
    }

    /**
     * Turning on bypasses updateRefreshing: notifyOnAnimEnd is cleared so a refresh started from
     * code does not call onRefresh, and the circle scales in from 0. Turning off, or passing the
     * current value, goes to updateRefreshing, which does nothing when the value is unchanged.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && isRefreshing != refreshing) {
            isRefreshing = refreshing;
            Log.e("dbg","setRefreshing refreshing=" + refreshing);
            setTargetOffset(0, true);
            notifyOnAnimEnd = false;
            startScaleUpAnimation(refreshAnimListener);
        } else {
            updateRefreshing(refreshing, false);
        }
    }

    /**
     * Scales the circle from 0 to 1 over config_mediumAnimTime. A null listener leaves whatever
     * listener progressCircle already had.
     */
    private void startScaleUpAnimation(Animation.AnimationListener listener) {
        progressCircle.setVisibility(View.VISIBLE);
        headerContainer.setVisibility(View.VISIBLE);
        scaleUpAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                Log.e("dbg", "startScaleUpAnimation applyTransformation interpolatedTime=" + interpolatedTime);
                setAnimationProgress(interpolatedTime);
            }
        };
        scaleUpAnimation.setDuration(animDuration);
        if (listener != null) {
            progressCircle.setAnimationListener(listener);
        }
        progressCircle.clearAnimation();
        progressCircle.startAnimation(scaleUpAnimation);
    }

    /**
     * progress runs 0 to 1; below API 11 it becomes an alpha of 0 to 255 instead of a scale.
     */
    private void setAnimationProgress(float progress) {
        if (useLegacyAlpha()) {
            setColorViewAlpha((int) (progress * 255));
        } else {
            progressCircle.setScaleX(progress);
            progressCircle.setScaleY(progress);
        }
    }

    /**
     * Acts only on a real change. Turning on runs offsetToCorrectAnim, and turning off slides the
     * circle away; both end in refreshAnimListener, which uses the notify flag stored here.
     */
    private void updateRefreshing(boolean refreshing, final boolean notify) {
        if (isRefreshing != refreshing) {
            notifyOnAnimEnd = notify;
            findScrollTarget(this);
            isRefreshing = refreshing;
            if (isRefreshing) {
                animateOffsetToCorrectPosition(0,refreshAnimListener);
            } else {
                startScaleDownAnimation(refreshAnimListener);
            }
        }
    }

    /**
     * Moves the circle up by its bottom coordinate, which places it fully above the top edge, over
     * 500ms. Unlike the other starters, it passes the listener to progressCircle even when it is
     * null.
     */
    private void startScaleDownAnimation(Animation.AnimationListener listener) {
        int y = -progressCircle.getBottom();
        scaleDownAnimation = new TranslateAnimation(0, 0, 0, y);
        scaleDownAnimation.setDuration(500);
        progressCircle.setAnimationListener(listener);
        progressCircle.clearAnimation();
        progressCircle.startAnimation(scaleDownAnimation);
    }

    /**
     * @deprecated Use {@link #setProgressBackgroundColorSchemeResource(int)}
     */
    @Deprecated
    public void setProgressBackgroundColor(int colorRes) {
        setProgressBackgroundColorSchemeResource(colorRes);
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) {
        setProgressBackgroundColorSchemeColor(getResources().getColor(colorRes));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        progressCircle.setBackgroundColor(color);
    }

    /**
     * @deprecated Use {@link #setColorSchemeResources(int...)}
     */
    @Deprecated
    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setColorSchemeResources(int... colorResIds) {
        final Resources res = getResources();
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    public void setColorSchemeColors(int... colors) {
        findScrollTarget(this);
    }

    /**
     * Depth-first search in child order for the first NestedScrollingChild; a plain ViewGroup is
     * searched fully before its later siblings. Once a target is cached, the method returns at
     * once, so later hierarchy changes are not picked up.
     */
    private void findScrollTarget(ViewGroup viewGroup) {
        if (this.scrollTarget == null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NestedScrollingChild) {
                    this.scrollTarget = child;
                    return;
                } else if (child instanceof ViewGroup) {
                    findScrollTarget((ViewGroup)child);
                    if (this.scrollTarget != null) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * distance is in pixels and replaces the 64dp default; both the touch release and
     * finishSpinner compare against it.
     */
    public void setDistanceToTriggerSync(int distance) {
        triggerDistance = distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (scrollTarget == null) {
            findScrollTarget(this);
        }
        if (scrollTarget == null) {
            return;
        }
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        int circleWidth = progressCircle.getMeasuredWidth();
        int circleHeight = progressCircle.getMeasuredHeight();
        int headerImageWidth = headerContainer.getMeasuredWidth();
        int headerImageHeight = headerContainer.getMeasuredHeight();
        //默认没有translation，把headerView挪到屏幕之外
        scrollTarget.layout(childLeft, childTop,
                childWidth + childLeft, childHeight + childTop);
        int translation = (int)Math.abs(scrollTarget.getTranslationY());
        // Example with dragThreshold 180: translation 100 keeps the header at its own height just
        // above the top, shifted down 100; translation 250 lays it from 0 to 250 with no shift.
        if(translation < dragThreshold){
            headerContainer.layout(childLeft, -headerImageHeight, headerImageWidth, 0);
            headerContainer.setTranslationY(translation);
        }else{
            headerContainer.setTranslationY(0);
            headerContainer.layout(childLeft, 0, headerImageWidth, translation);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scrollTarget == null) {
            findScrollTarget(this);
        }
        if (scrollTarget == null) {
            return;
        }
        scrollTarget.measure(MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        progressCircle.measure(MeasureSpec.makeMeasureSpec(circleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(circleHeight, MeasureSpec.EXACTLY));
        measureChild(headerContainer, widthMeasureSpec, heightMeasureSpec);
        if (!hasMeasured) {
            hasMeasured = true;
        }
        // Recomputed on every pass, so getChildDrawingOrder follows the circle if children are
        // added or removed.
        headerChildIndex = -1;
        // Get the index of the circleview.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == progressCircle) {
                headerChildIndex = index;
                break;
            }
        }
    }

    public int getProgressCircleDiameter() {
        return progressCircle != null ? progressCircle.getMeasuredHeight() : 0;
    }

    /**
     * True while the target is not at its top, which keeps both touch handlers from starting a
     * pull. Below API 14, an AbsListView counts as scrolled if its first visible item is past
     * position 0 or its top child sits above the top padding.
     */
    public boolean canChildScrollUp() {
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (scrollTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView)scrollTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return scrollTarget.canScrollVertically(-1) || scrollTarget.getScrollY() > 0;
            }
        } else {
            return scrollTarget.canScrollVertically(-1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        findScrollTarget(this);
        int action = motionEvent.getActionMasked();
        // A new gesture clears skipTouchEvents before the checks below can reject it.
        if (skipTouchEvents && action == MotionEvent.ACTION_DOWN) {
            skipTouchEvents = false;
        }
        // A pull can only begin when enabled, the target is at its top, no refresh is running and
        // no nested scroll owns the gesture.
        if (!isEnabled() || skipTouchEvents || canChildScrollUp() || isRefreshing
                || nestedScrollInProgress) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.v("dbg", "onInterceptTouchEvent ACTION_DOWN");
                activePointerId = motionEvent.getPointerId(0);
                isBeingDragged = false;
                final float initialDownY = getMotionEventY(motionEvent, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                this.initialDownY = initialDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final float y = getMotionEventY(motionEvent, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - this.initialDownY;
                // Only a downward move counts. Example: slop 24, down at 300, move to 330: yDiff
                // 30 > 24, so initialMotionY becomes 324.
                if (yDiff > touchSlop && !isBeingDragged) {
                    initialMotionY = this.initialDownY + touchSlop;
                    isBeingDragged = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                break;
        }

        return isBeingDragged;
    }

    /**
     * Returns -1 when the pointer id is not in this event; callers treat -1 as a reason to stop.
     */
    private float getMotionEventY(MotionEvent motionEvent, int activePointerId) {
        final int index = motionEvent.findPointerIndex(activePointerId);
        if (index < 0) {
            return -1;
        }
        return motionEvent.getY(index);
    }

    /**
     * Dropping the request leaves this layout able to intercept the target's touches.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Because && binds before ||, the request is dropped either for an AbsListView target
        // below API 21 or for a non-null target failing ViewCompat.isNestedScrollingEnabled.
        if (android.os.Build.VERSION.SDK_INT < 21 && scrollTarget instanceof AbsListView
                || (scrollTarget != null && !ViewCompat.isNestedScrollingEnabled(scrollTarget))) {
        } else {
            super.requestDisallowInterceptTouchEvent(b);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isEnabled() && canChildScrollUp() && !skipTouchEvents && !isRefreshing && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL);
        totalUnconsumed = 0;
        nestedScrollInProgress = true;
    }

    @Override
    public void onNestedPreScroll(View target, int dxConsumed, int dyConsumed, int[] consumed) {
        if (dyConsumed > 0 && totalUnconsumed > 0) {
            if (dyConsumed > totalUnconsumed) {
                consumed[1] = dyConsumed - (int)totalUnconsumed;
                totalUnconsumed = 0;
            } else {
                totalUnconsumed -= dyConsumed;
                consumed[1] = dyConsumed;
            }
            Log.v("dbg","onNestedPreScroll mTotalUnconsumed=" + totalUnconsumed);
            moveSpinner(totalUnconsumed);
        }
        // Once the pull is used up and upward scroll still remains, the header and circle are
        // hidden; with total already 0 this happens on any upward scroll.
        if (dyConsumed > 0 && totalUnconsumed == 0 && Math.abs(dyConsumed - consumed[1]) > 0) {
            progressCircle.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
        }
        final int[] parentConsumed = nestedPreScrollOffset;
        // Whatever remains is offered to ancestors, and their share is added to consumed.
        if (dispatchNestedPreScroll(dxConsumed - consumed[0], dyConsumed - consumed[1],
                parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        nestedScrollInProgress = false;
        // A nested pull ends the same way as a touch release, through finishSpinner.
        if (totalUnconsumed > 0) {
            finishSpinner(totalUnconsumed);
            totalUnconsumed = 0;
        }
        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed,
            final int dxUnconsumed, final int dyUnconsumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, nestedScrollOffset);

        final int dy = dyUnconsumed + nestedScrollOffset[1];
        if (dy < 0) {
            totalUnconsumed += Math.abs(dy);
            Log.v("dbg","onNestedScroll mTotalUnconsumed=" + totalUnconsumed);
            moveSpinner(totalUnconsumed);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
            float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
            boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Shows circle and header, resets the circle's scale to 1 in case a scale-up animation left it
     * part-way, and re-syncs the header with the target's translation.
     */
    private void moveSpinner(float overscrollTop) {
        float originalDragPercent = overscrollTop / triggerDistance;
        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float extraOS = Math.abs(overscrollTop) - triggerDistance;
        float slingshotDist = totalDragDistance;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float)(tensionSlingshotPercent / 4 - Math.pow(
                tensionSlingshotPercent / 4, 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;
        int targetY = (int)((slingshotDist * dragPercent) + extraMove);

        if (progressCircle.getVisibility() != View.VISIBLE) {
            progressCircle.setVisibility(View.VISIBLE);
        }
        if (headerContainer.getVisibility() != View.VISIBLE) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        progressCircle.setScaleX(1f);
        progressCircle.setScaleY(1f);
        setTargetOffset(0, true);

    }

    /**
     * Past triggerDistance, refresh starts with notification, so onRefresh fires when
     * offsetToCorrectAnim ends.
     */
    private void finishSpinner(float overscrollTop) {
        if (overscrollTop > triggerDistance) {
            updateRefreshing(true, true);
        } else {
            // Cleared directly, not through updateRefreshing; after the return animation the
            // circle slides away with a null listener.
            isRefreshing = false;
            animateOffsetToStartPosition(0, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startScaleDownAnimation(null);
                }

            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (skipTouchEvents && action == MotionEvent.ACTION_DOWN) {
            skipTouchEvents = false;
        }
        if (!isEnabled() || skipTouchEvents || canChildScrollUp() || nestedScrollInProgress) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }
                    final float y = event.getY(pointerIndex);
                    // Half the finger distance. Example: initialMotionY 324, y 524 → translation
                    // 100.
                    float overScroll = (y - initialMotionY) * 0.5f;

                    // Applied on every move, before the isBeingDragged check.
                    this.scrollTarget.setTranslationY(overScroll);

                    if (isBeingDragged) {
                        if (overScroll > 0) {
                            // Only a positive pull updates the header and circle; a non-positive
                            // one returns false.
                            moveSpinner(overScroll);
                        } else {
                            return false;
                        }

                    }

                    break;
                }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the one tracked.
                final int index = event.getActionIndex();
                if (index < 0) {
                    Log.e(TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP: {
                // The header's state is decided here with the same triggerDistance comparison that
                // finishSpinner uses below. The settle animation runs before the pointer check, so
                // it happens even when the pointer is lost.
                if(this.scrollTarget.getTranslationY() <= triggerDistance){
                    // Example at density 3: triggerDistance 192; translation 150 resets and slides
                    // back over 200ms; translation 250 parks the target at dragThreshold and
                    // starts the header animation.
                    resetViews();
                    this.scrollTarget.animate().translationY(0).setDuration(200).start();
                }else{
                    this.scrollTarget.animate().translationY(dragThreshold).setDuration(200).start();
                    headerImage.startRefreshAnim();
                }
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }
                final float y = event.getY(pointerIndex);
                // Same half-distance measure as ACTION_MOVE, handed to finishSpinner.
                final float overScroll = (y - initialMotionY) * 0.5f;
                isBeingDragged = false;
                finishSpinner(overScroll);
                activePointerId = -1;
                // False is returned on release and cancel; every other handled action returns true
                // to keep receiving the stream.
                return false;

            }
            case MotionEvent.ACTION_CANCEL:
                return false;
        }

        return true;
    }

    /**
     * Reuses one Animation instance; reset() rewinds it before each start. A null listener keeps
     * progressCircle's current one.
     */
    private void animateOffsetToCorrectPosition(int from, Animation.AnimationListener listener) {
        Log.e("dbg","animateOffsetToCorrectPosition");
        fromOffset = from;
        offsetToCorrectAnim.reset();
        offsetToCorrectAnim.setDuration(200);
        offsetToCorrectAnim.setInterpolator(decelerateInterpolator);
        if (listener != null) {
            progressCircle.setAnimationListener(listener);
        }
        progressCircle.clearAnimation();
        progressCircle.startAnimation(offsetToCorrectAnim);
    }

    private void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        Log.e("dbg","animateOffsetToStartPosition");
        fromOffset = from;
        offsetToStartAnim.reset();
        offsetToStartAnim.setDuration(200);
        offsetToStartAnim.setInterpolator(decelerateInterpolator);

        if (listener != null) {
            progressCircle.setAnimationListener(listener);
        }
        progressCircle.clearAnimation();
        progressCircle.startAnimation(offsetToStartAnim);
    }

    /**
     * Each frame interpolates from fromOffset toward totalDragDistance minus |currentOffset|.
     * Example: fromOffset 0, totalDragDistance 192, currentOffset 0, halfway → endTarget 96. The
     * result, taken relative to the circle's top, goes to setTargetOffset.
     */
    private final Animation offsetToCorrectAnim = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = (int)(totalDragDistance - Math.abs(currentOffset));
            int endTarget = fromOffset + (int) ((targetTop - fromOffset) * interpolatedTime);
            int offset = endTarget - progressCircle.getTop();
            setTargetOffset(offset, false);
        }
    };

    private final Animation offsetToStartAnim = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStartPosition(interpolatedTime);
        }
    };

    /**
     * Interpolates from fromOffset toward currentOffset, relative to the circle's top, and passes
     * the result to setTargetOffset.
     */
    private void moveToStartPosition(float interpolatedTime) {
        int targetTop = fromOffset + (int) ((currentOffset - fromOffset) * interpolatedTime);
        int offset = targetTop - progressCircle.getTop();
        setTargetOffset(offset, false);
    }

    /**
     * Header geometry is derived from the target's current translation. Below dragThreshold, the
     * header keeps its layout height and slides down by the translation; at or above it, the
     * header's height becomes the translation and onLayout places it from 0 down. The translation
     * in pixels is also the header image's progress.
     */
    private void setTargetOffset(int offset, boolean requiresUpdate) {
        if (scrollTarget == null) {
            return;
        }
        int translation = (int)Math.abs(scrollTarget.getTranslationY());

        if(translation < dragThreshold) {
            ViewGroup.LayoutParams headerParams = headerContainer.getLayoutParams();
            if (headerParams.height != headerHeight) {
                headerParams.height = headerHeight;
                headerContainer.setLayoutParams(headerParams);
            }
            headerContainer.setTranslationY(translation);
        }else {
            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            layoutParams.height = translation;
            headerContainer.setLayoutParams(layoutParams);
            headerContainer.requestLayout();
        }
        headerImage.setProgress(translation);
    }

    /**
     * When the tracked pointer lifts, tracking moves to index 0, or to index 1 if index 0 lifted.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }
}
