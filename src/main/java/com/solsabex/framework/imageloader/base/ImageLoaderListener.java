package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoaderListener {

    /**
     * Called when a load starts, with current and total 0 (the size is not known yet).
     */
    void onProgressUpdate(String url, View view, int current, int total);

    /**
     * bitmap is null when the image could not be loaded; data is the displayer's tag.
     */
    void onLoadComplete(String url, Bitmap bitmap, Object data);
}
