/*
 * Inflates a subclass-supplied layout into itself and lets the user drag the view inside its
 * parent, then slides it to the nearer horizontal edge when the finger lifts. onTouchEvent keeps
 * lastX/lastY, the cached parent size and the moved flag across the events of one gesture, and
 * moves the view with setX/setY while dragging. snapToEdge then animates translationX, and when
 * the animation ends it clears the translation and keeps the edge position as the right margin
 * instead.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.cyvorio.base.utils.UIUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 可拖动的抽象RelativeLayout
 */
public abstract class AbstractDragRelativeLayout extends RelativeLayout {
    private int lastX;
    private int lastY;
    private int parentWidth;
    private int parentHeight;
    /**
     * Reset to false on ACTION_DOWN and set once any move shifts the view; it decides whether the
     * gesture is consumed and whether the view stays pressed on release.
     */
    private boolean moved = true;
    private boolean isLeftSide = true;

    public AbstractDragRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public AbstractDragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractDragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both abstract hooks run inside this constructor, before a subclass's own field
        // initializers and constructor body run, so bindContentView cannot rely on subclass fields
        // being set yet.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        bindContentView(contentView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is positioned, at the top-left corner with its measured size; other
        // children get no layout here.
        View childView = getChildAt(0);
        childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Stops the parent from intercepting the rest of the gesture, so a scrolling
                // container does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight > 0 && parentWidth > 0) {
                    int distanceX = rawX - lastX;
                    int distanceY = rawY - lastY;
                    // Truncated to int, but any nonzero integer delta gives at least 1, so
                    // distance > 0 exactly when the finger moved by a pixel or more.
                    int distance = (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    moved = moved || distance > 0;

                    if (distance > 0) {
                        float newX = getX() + distanceX;
                        float newY = getY() + distanceY;
                        // Clamped so the view stays fully inside the parent: with a parent 1080
                        // wide and a view 200 wide, newX 950 becomes 880.
                        if (newX < 0) {
                            newX = 0;
                        } else if (newX > parentWidth - this.getWidth()) {
                            newX = parentWidth - this.getWidth();
                        }
                        if (newY < 0) {
                            newY = 0;
                        } else if (newY > parentHeight - this.getHeight()) {
                            newY = parentHeight - this.getHeight();
                        }
                        this.setX(newX);
                        this.setY(newY);
                        lastX = rawX;
                        lastY = rawY;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // moved is true if any move event of this gesture moved the view; when it is
                // true, pressed is cleared on release.
                this.setPressed(!moved);
                snapToEdge();
                break;
        }
        // When moved is true, short-circuiting skips super.onTouchEvent, so a drag's ACTION_UP
        // never reaches the view's click handling.
        if (moved || super.onTouchEvent(event)) {
            consumed = true;
        }
        return consumed;
    }

    /**
     * 移动完成后，自动吸边
     */
    private void snapToEdge() {
        // The view's context must be an Activity, or this cast throws.
        final int screenWidth = UIUtils.getScreenWidth((Activity) getContext());
        int myX = (int) getX();
        // Midpoint of the possible left positions: screen 1080 and view 200 give 440, so x 300
        // snaps left and x 500 snaps right.
        int halfWidth = (screenWidth - getWidth()) / 2;
        isLeftSide = myX < halfWidth;
        // translationX is measured from getLeft(), so subtracting getLeft() turns the target
        // screen x (6dp from the left edge, or 6dp short of the right edge) into a translation.
        float finalX = isLeftSide ? -getLeft() + UIUtils.dip2px(6.0F) :
                screenWidth - getLeft() - getWidth() - UIUtils.dip2px(6.0F);
        ViewPropertyAnimator.animate(this).setInterpolator(new AccelerateDecelerateInterpolator()).
                setDuration(200L).translationX(finalX).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The parent must supply RelativeLayout.LayoutParams. The translation is reset to
                // 0 and the edge position is kept as a right margin, so it survives later layout
                // passes.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                ViewHelper.setTranslationX(AbstractDragRelativeLayout.this, 0.0F);
                if (isLeftSide) {
                    layoutParams.rightMargin = screenWidth - getWidth() - UIUtils.dip2px(6.0F);
                } else {
                    layoutParams.rightMargin = UIUtils.dip2px(6.0F);
                }
                requestLayout();
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();
    }

    /**
     * 获取layoutId
     *
     * @return 返回layoutId
     */
    public abstract int getLayoutId();

    /**
     * 绑定子视图
     *
     * @param contentView 子视图
     */
    public abstract void bindContentView(View contentView);

}
