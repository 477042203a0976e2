/*
 * Collects targets, components and options through chained setters, then show adds a full-window
 * MaskView to the activity's decor view, with one child view per component. The mask paints a dim
 * layer, cuts rounded holes over the targets, places each child next to its anchor in onLayout and
 * takes every touch, so nothing below it can be touched while it is shown. The listener hears show
 * and dismissal through the default methods of OnVisibleChangeListener. The setters are read when
 * the mask draws, lays out or handles input, so they only count when made before show.
 */
package com.cyvorio.rc.commons.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide over an activity: the screen dimmed but for holes over the target views, and
 * the components placed around them, each kept whole on the screen. A tap anywhere, or the back
 * key, dismisses it.
 */
public class GuideBuilder {

    public interface OnVisibleChangeListener {
        // Listeners name the two events in two ways; the builder tells the first, which hands on.
        default void onShown(String key) {
            onVisible(key);
        }

        default void onVisible(String key) {
        }

        default void onDismiss(String key) {
            onInvisible(key);
        }

        default void onInvisible(String key) {
        }
    }

    private final Activity activity;
    /**
     * Every target gets a hole, and the first one is also the anchor for components without their
     * own anchor view.
     */
    private final List<View> targets = new ArrayList<View>();
    private final List<GuideComponent> components = new ArrayList<GuideComponent>();
    /**
     * Out of 255, so the default dims the screen to a bit over half black.
     */
    private int alpha = 150;
    private int gravity = Gravity.CENTER;
    private int targetPadding;
    private int radius;
    private int guideGravity;
    private boolean overlayTarget;
    private boolean autoDismiss = true;
    private OnVisibleChangeListener listener;
    private String key;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The first target; null shows the components in the middle of the screen. */
    public GuideBuilder setTargetView(View view) {
        // Clears targets added before, including those from addTarget.
        targets.clear();
        if (view != null) {
            targets.add(view);
        }
        return this;
    }

    public GuideBuilder addTarget(View view) {
        if (view != null) {
            targets.add(view);
        }
        return this;
    }

    /** Dimming, 0 (none) to 255 (black). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Where the components without a target sit on the screen, as a {@link Gravity}. */
    public GuideBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Pixels the hole reaches beyond the target. */
    public GuideBuilder setTargetPadding(int padding) {
        targetPadding = padding;
        return this;
    }

    /** Corner radius of the hole in pixels. */
    public GuideBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The side of the target (GuideComponent.ANCHOR_LEFT to ANCHOR_OVER) that every component is
     * placed on, in place of its own anchor; 0 leaves each component's own.
     */
    public GuideBuilder setGuideGravity(int gravity) {
        guideGravity = gravity;
        return this;
    }

    /** When true the target is dimmed too and the components are laid over it. */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    /** When false only a tap on a component dismisses the guide; the back key passes on. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    /** key is handed back to the listener, to tell guides apart. */
    public GuideBuilder setOnVisibleChangeListener(OnVisibleChangeListener listener, String key) {
        this.listener = listener;
        this.key = key;
        return this;
    }

    public void show(Activity activity) {
        // The decor view is the window's root, so the mask also covers bars drawn inside the
        // window.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final MaskView mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : components) {
            View view = component.createView(inflater);
            // The tag carries the component to onLayout, which casts it back to GuideComponent to
            // place the view.
            view.setTag(component);
            // A tap on a component always dismisses, even when autoDismiss is false.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mask.dismiss();
                }
            });
            mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The mask takes focus, allowed by setFocusableInTouchMode in its constructor, so that
        // dispatchKeyEvent sees the back key.
        mask.requestFocus();
        if (listener != null) {
            listener.onShown(key);
        }
    }

    /**
     * Subtracts the two window positions to get the target's box in mask coordinates, grown by the
     * padding on every side. A target of 80x40 at (100, 300), with the mask at (0, 0) and padding
     * 8, gives (92, 292, 196, 348).
     */
    private Rect targetRect(View target, View mask) {
        int[] targetLocation = new int[2];
        int[] maskLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        mask.getLocationInWindow(maskLocation);
        int left = targetLocation[0] - maskLocation[0] - targetPadding;
        int top = targetLocation[1] - maskLocation[1] - targetPadding;
        return new Rect(left, top, left + target.getWidth() + targetPadding * 2,
                top + target.getHeight() + targetPadding * 2);
    }

    private class MaskView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; this turns drawing back on so the dim layer is
            // painted.
            setWillNotDraw(false);
            // A software layer gives the mask its own bitmap, so clearPaint's CLEAR mode erases
            // only the mask's pixels and leaves holes that show the screen below.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setFocusableInTouchMode(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void dismiss() {
            // The parent check turns a second dismiss into a no-op, so the listener hears of a
            // dismissal only once.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(key);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed, even inside a hole; only the UP of a tap dismisses, and
            // only when autoDismiss is set.
            if (event.getAction() == MotionEvent.ACTION_UP && autoDismiss) {
                dismiss();
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !autoDismiss) {
                return super.dispatchKeyEvent(event);
            }
            // Both the down and the up of back are consumed, and the mask goes on the up, so the
            // activity sees neither.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dims the whole mask first, then erases the holes, unless overlayTarget keeps the
            // targets dimmed.
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            if (!overlayTarget) {
                for (View target : targets) {
                    canvas.drawRoundRect(new RectF(targetRect(target, this)), radius, radius, clearPaint);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                GuideComponent component = (GuideComponent) child.getTag();
                // A component's own anchor view comes first, then the first target; with neither,
                // the component is placed on the whole mask by gravity.
                View anchor = component.getAnchorView() != null ? component.getAnchorView()
                        : targets.isEmpty() ? null : targets.get(0);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                if (anchor == null) {
                    Rect place = new Rect();
                    // Places the child in the mask's bounds: with CENTER, a 200x100 child on a
                    // 1080x1920 mask lands at (440, 910).
                    Gravity.apply(gravity, width, height, new Rect(0, 0, getWidth(), getHeight()), place);
                    child.layout(place.left, place.top, place.right, place.bottom);
                    continue;
                }
                Rect rect = targetRect(anchor, this);
                // A positive guideGravity overrides every component's own anchor.
                int anchorType = guideGravity > 0 ? guideGravity : component.getAnchor();
                int x;
                int y;
                switch (anchorType) {
                    case GuideComponent.ANCHOR_LEFT:
                        x = rect.left - width;
                        y = align(component.getGravity(), rect.top, rect.bottom, height);
                        break;
                    case GuideComponent.ANCHOR_RIGHT:
                        x = rect.right;
                        y = align(component.getGravity(), rect.top, rect.bottom, height);
                        break;
                    case GuideComponent.ANCHOR_TOP:
                        x = align(component.getGravity(), rect.left, rect.right, width);
                        y = rect.top - height;
                        break;
                    case GuideComponent.ANCHOR_OVER:
                        // Over the target the child is centred both ways, whatever the component's
                        // own gravity.
                        x = align(GuideComponent.GRAVITY_CENTER, rect.left, rect.right, width);
                        y = align(GuideComponent.GRAVITY_CENTER, rect.top, rect.bottom, height);
                        break;
                    default:
                        // Any other anchor value puts the child under the target, aligned across
                        // it.
                        x = align(component.getGravity(), rect.left, rect.right, width);
                        y = rect.bottom;
                        break;
                }
                // Offsets are in dp and are added before clamping, so the child always stays on
                // the mask. x = -30 becomes 0, and a child that would run off the right edge is
                // pulled back; a child wider than the mask starts at 0.
                x = Math.max(0, Math.min(x + dp(component.getOffsetX()), getWidth() - width));
                y = Math.max(0, Math.min(y + dp(component.getOffsetY()), getHeight() - height));
                child.layout(x, y, x + width, y + height);
            }
        }

        /**
         * Aligns a child of the given size along one axis: START gives start, END gives end -
         * size, and anything else centres. Start 100, end 300 and size 80 centre at 160.
         */
        private int align(int gravity, int start, int end, int size) {
            if (gravity == GuideComponent.GRAVITY_START) {
                return start;
            }
            if (gravity == GuideComponent.GRAVITY_END) {
                return end - size;
            }
            return (start + end - size) / 2;
        }

        private int dp(int value) {
            // Converts dp to pixels with the screen density and drops the fraction: 10 dp at
            // density 2 gives 20 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }
    }
}
