/*
 * Reports size 0, no tag and no view, so ImageLoader loads at the image's own size and treats
 * every result as current.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.solsabex.framework.imageloader.base.IDisplayer;

/**
 * Shows nothing: the image, at its own size, only reaches the listeners.
 */
public class DefaultDisplayer implements IDisplayer {

    protected final Context context;

    public DefaultDisplayer(Context context) {
        this.context = context;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public View getView() {
        // With a null view, isCurrent is always true, so no result is ever dropped as out of date.
        return null;
    }

    @Override
    public void display(Bitmap bitmap) {
    }

    @Override
    public void displayResource(int resId) {
    }
}
