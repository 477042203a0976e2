/*
 * Makes an image view zoomable by drawing it through three matrices. baseMatrix fits the picture
 * into the view, suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by
 * supp, shifted so a zoomed picture leaves no gap at the edges. Touches go first to a pinch
 * detector; only when no pinch is in progress do they reach the tap and drag detector. update()
 * must run once the view has a size and a drawable, otherwise the base fit stays identity.
 */
package cn.cyvorio.androidaiclass.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an image view zoomable: the picture is fitted to the view, pinched between 1x and 3x,
 * dragged while zoomed, and a double tap toggles 2x around the tapped point. A single tap on the
 * picture is reported with its place in the picture as fractions of its width and height.
 */
public class FSPhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    public FSPhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging only moves a zoomed picture; at 1x the fit already centres it. The
                // distances are the finger's travel since the last event, hence the minus signs.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // An outside double-tap listener may claim the tap first; returning true from it
                // skips the photo tap.
                if (onDoubleTapListener != null && onDoubleTapListener.onSingleTapConfirmed(e)) {
                    return true;
                }
                RectF rect = getDisplayRect();
                // Taps on the empty bands around the picture are ignored. For a picture drawn from
                // x 100 to 500, a tap at x 300 reports 0.5.
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(FSPhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null && onDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                // A double tap on a zoomed picture returns it to the plain fit; at 1x it zooms to
                // 2x around the finger.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                    apply();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix is only ever scaled evenly from the identity, so its X scale is the zoom on
        // its own, apart from the base fit.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom stays between 1x and 3x. At 2.5x a factor of 1.5 asks for 3.75, which is capped
        // at 3, so the matrix is scaled by 3/2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /**
     * Fits the picture into the view, centred, and drops any zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // Resetting both matrices drops any zoom, so the new fit starts from 1x.
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, a laid-out view and a known picture size there is nothing to fit,
        // and the identity is drawn.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.setRectToRect(source, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the picture's own bounds through the current draw matrix to where it sits on
        // screen.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps a zoomed picture over the view's edges, then draws it.
     */
    private void apply() {
        // Base first, then the user's zoom, so zoom and pan work in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The same correction goes into suppMatrix so the next gesture starts from the
            // corrected place.
            float dx = fit(rect.left, rect.right, imageView.getWidth());
            float dy = fit(rect.top, rect.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. A picture no longer than the view is centred: length 200 in
     * 400 starting at 0 moves by 100. A longer one is pulled back to the edge: starting at 50
     * moves by -50, and ending at 350 of 400 moves by 50.
     */
    private static float fit(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // During a pinch the tap detector is not fed, so fingers moving in a pinch are not also
        // read as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed, the parent is told not to take the touch, so a drag pans the picture
        // instead of scrolling a surrounding list or pager.
        if (getScale() > 1f && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consuming keeps the whole gesture, including the ACTION_UP that taps need.
        return true;
    }
}
