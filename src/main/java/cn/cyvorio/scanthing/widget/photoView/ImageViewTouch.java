package cn.cyvorio.scanthing.widget.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo of the album preview, fitted to the view: a double tap zooms it to twice the size at
 * the tap and back, and a zoomed photo is dragged with a finger. The preview pager turns the page
 * only once the photo can't move further that way (canScroll).
 */
public class ImageViewTouch extends AppCompatImageView {

    static final float ZOOM = 2f;

    private final Matrix zoomMatrix = new Matrix();
    private boolean zoomed;
    private final GestureDetector detector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                if (zoomed) {
                    zoomMatrix.set(getImageMatrix());
                    zoomMatrix.postScale(ZOOM, ZOOM, e.getX(), e.getY());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(zoomMatrix);
                    keepInside();
                } else {
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zoomed) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * @return whether a drag of dx pixels (positive: finger to the right) still moves the photo
     */
    public boolean canScroll(int dx) {
        RectF bounds = imageBounds();
        if (!zoomed || bounds == null) {
            return false;
        }
        return dx > 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    /** Moves the zoomed photo back so that it covers the view where it is large enough to. */
    private void keepInside() {
        setImageMatrix(zoomMatrix);
        RectF bounds = imageBounds();
        if (bounds == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        setImageMatrix(zoomMatrix);
    }
}
