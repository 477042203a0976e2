package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Where a loaded image goes and at what size it is wanted.
 */
public interface IDisplayer {

    /** Wanted width in pixels; 0 or less for the image's own width. */
    int getWidth();

    /** Wanted height in pixels; 0 or less for the image's own height. */
    int getHeight();

    /** Handed to the listeners with the loaded image. */
    Object getTag();

    /** The view that shows the image, or null. */
    View getView();

    void display(Bitmap bitmap);

    /** Shows a placeholder resource; 0 means none. */
    void displayResource(int resId);
}
