/*
 * An image view that hands its touch handling to an FSPhotoViewAttacher. It refits the picture
 * whenever the drawable or the view size changes, and forwards the tap listeners to the attacher.
 */
package cn.cyvorio.androidaiclass.widgets.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture can be zoomed and dragged ({@link FSPhotoViewAttacher}).
 */
public class FSPhotoView extends AppCompatImageView {

    private final FSPhotoViewAttacher attacher;

    public FSPhotoView(Context context) {
        this(context, null);
    }

    public FSPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new FSPhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(FSPhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable from the layout's src before the attacher
        // field is assigned, so the attacher may still be null here.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit, and this also resets any zoom.
        attacher.update();
    }
}
