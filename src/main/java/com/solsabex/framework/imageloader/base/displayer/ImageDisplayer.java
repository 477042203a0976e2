/*
 * Binds the load to one ImageView: its laid-out size becomes the load size, and the view serves as
 * both the tag and the key for out-of-date checks.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image in an ImageView, loaded at the view's size once it is laid out. Subclasses
 * change the picture through transform.
 */
public class ImageDisplayer extends DefaultDisplayer {

    protected final ImageView imageView;

    public ImageDisplayer(Context context, ImageView imageView) {
        super(context);
        this.imageView = imageView;
    }

    @Override
    public int getWidth() {
        // Before layout this is 0, and ImageLoader then asks for the original width.
        return imageView.getWidth();
    }

    @Override
    public int getHeight() {
        return imageView.getHeight();
    }

    @Override
    public Object getTag() {
        // Listeners get the ImageView itself as data, so they can tell which view a result is for.
        return imageView;
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    public void display(Bitmap bitmap) {
        imageView.setImageBitmap(transform(bitmap));
    }

    @Override
    public void displayResource(int resId) {
        // Resource 0 leaves whatever picture the view shows now.
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * The default returns the bitmap unchanged.
     */
    protected Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }
}
