/*
 * Thin front for the shared ImageLoader that builds a displayer for each request and always passes
 * the application context from BaseApp. The view-based display calls wrap the ImageView in an
 * ImageDisplayer and pass the placeholder id. displayWithSize instead wraps a DefaultDisplayer
 * whose size and tag come from the caller, and it passes 0 for both image ids. loadBitmap is the
 * synchronous path, and addListener and removeListener manage listeners on the loader as a whole.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.ImageLoader;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.ImageSize;
import com.solsabex.framework.imageloader.base.displayer.DefaultDisplayer;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

public class ImageFetcher {

    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static ImageFetcher instance;

    private ImageFetcher() {
    }

    public static ImageFetcher getInstance() {
        if (instance == null) {
            instance = new ImageFetcher();
        }
        return instance;
    }

    public Bitmap loadBitmap(String url) {
        // Waits on the calling thread until the loader returns the bitmap; null is passed as the
        // third argument.
        return ImageLoader.getInstance().loadImageSync(BaseApp.getAppContext(), url, null);
    }

    public void display(String url, ImageView imageView, int placeHolderResId) {
        IDisplayer displayer = new ImageDisplayer(imageView.getContext(), imageView);
        displayWithListener(url, displayer, placeHolderResId, null);
    }

    public void displayWithDisplayer(String url, IDisplayer displayer, int placeHolderResId) {
        displayWithListener(url, displayer, placeHolderResId, null);
    }

    public void displayWithTag(String url, Object tag, ImageLoaderListener listener) {
        displayWithSize(url, null, tag, listener);
    }

    public void displayWithListener(String url, IDisplayer displayer, int placeHolderResId, ImageLoaderListener listener) {
        // placeHolderResId is passed for both image-id arguments of displayImage, so the same
        // resource fills both slots.
        ImageLoader.getInstance().displayImage(BaseApp.getAppContext(), url, displayer, placeHolderResId, placeHolderResId, listener);
    }

    public void displayWithSize(final String url, final ImageSize imageSize, final Object tag, ImageLoaderListener listener) {
        // Overrides only width, height and tag; everything else comes from DefaultDisplayer.
        IDisplayer displayer = new DefaultDisplayer(BaseApp.getAppContext()) {
            @Override
            public int getWidth() {
                // With a null imageSize, as displayWithTag passes, the DefaultDisplayer's own
                // dimensions apply.
                if (imageSize != null) {
                    return imageSize.getWidth();
                }

                return super.getWidth();
            }

            @Override
            public int getHeight() {
                if (imageSize != null) {
                    return imageSize.getHeight();
                }

                return super.getHeight();
            }

            @Override
            public Object getTag() {
                return tag;
            }
        };

        ImageLoader.getInstance().displayImage(BaseApp.getAppContext(), url, displayer, 0, 0, listener);
    }

    public void addListener(ImageLoaderListener listener) {
        // Listeners added here belong to the loader, not to one request, and stay until
        // removeListener gets the same object.
        ImageLoader.getInstance().addImageLoaderListener(listener);
    }

    public void removeListener(ImageLoaderListener listener) {
        ImageLoader.getInstance().removeImageLoaderListener(listener);
    }

}
