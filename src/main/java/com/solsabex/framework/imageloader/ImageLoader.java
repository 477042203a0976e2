/*
 * Keeps a single shared loader that takes every display request onto the main thread. Before a
 * load starts, it records the url for the displayer's view. Glide's answer is shown only if the
 * view still wants that url. The start and the end of each load go first to the listener of that
 * call, then to the shared listeners.
 */
package com.solsabex.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.ImageSize;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads images (http, https, file:// and content:// urls) through Glide, which caches them in
 * memory and on disk. Each result goes to the displayer, to the listener of that load and to
 * every listener added with addImageLoaderListener. When a view is handed a new url before the
 * old one has loaded, the old image is dropped.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader instance;

    /**
     * Used to post displayImage calls made off the main thread, so viewUrls and the displayers are
     * only touched from the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets a listener add or remove itself during a notify loop; the loop
     * goes on over the list as it was.
     */
    private final List<ImageLoaderListener> listeners = new CopyOnWriteArrayList<ImageLoaderListener>();
    /** The url each view last asked for. */
    private final Map<View, String> viewUrls = new WeakHashMap<View, String>();

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void addImageLoaderListener(ImageLoaderListener listener) {
        // The contains check keeps each listener in the list once, so it gets each event once;
        // null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeImageLoaderListener(ImageLoaderListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads on the calling thread, which must not be the main thread; null when it fails.
     */
    public Bitmap loadImageSync(Context context, String url, ImageSize size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A missing size, or a side of 0 or less, asks Glide for the image's own size;
        // ImageSize(200, 0) loads 200 wide at the original height.
        int width = size != null && size.getWidth() > 0 ? size.getWidth() : Target.SIZE_ORIGINAL;
        int height = size != null && size.getHeight() > 0 ? size.getHeight() : Target.SIZE_ORIGINAL;
        try {
            // get() blocks until Glide is done, and a failed or interrupted load is logged and
            // gives null; the application context keeps the load from being tied to one screen.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url)
                    .submit(width, height).get();
        } catch (Exception e) {
            LogUtil.errorWithStack(TAG, e);
            return null;
        }
    }

    /**
     * Shows loadingResId at once, then the image, or failResId when it can't be loaded.
     */
    public void displayImage(final Context context, final String url, final IDisplayer displayer,
                             final int loadingResId, final int failResId,
                             final ImageLoaderListener listener) {
        // The call is posted again as a whole, so the steps below run in order on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    displayImage(context, url, displayer, loadingResId, failResId, listener);
                }
            });
            return;
        }
        final View view = displayer.getView();
        if (view != null) {
            // A later call for the same view overwrites this url, which makes callbacks for the
            // older url fail isCurrent.
            viewUrls.put(view, url);
        }
        displayer.displayResource(loadingResId);
        notifyStart(url, view, listener);
        // An empty url still gets the loading and fail resources and a start and a completion with
        // a null bitmap, so listeners see a complete pair.
        if (TextUtils.isEmpty(url)) {
            displayer.displayResource(failResId);
            notifyComplete(url, null, displayer.getTag(), listener);
            return;
        }
        // An ImageDisplayer that is not laid out yet reports 0, which turns into the original
        // size.
        int width = displayer.getWidth() > 0 ? displayer.getWidth() : Target.SIZE_ORIGINAL;
        int height = displayer.getHeight() > 0 ? displayer.getHeight() : Target.SIZE_ORIGINAL;
        Glide.with(context.getApplicationContext()).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // A result that is out of date is dropped without any notice to the
                        // listeners: a view asked for A and then B still holds B, so A's bitmap is
                        // ignored.
                        if (isCurrent(view, url)) {
                            displayer.display(bitmap);
                            notifyComplete(url, bitmap, displayer.getTag(), listener);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (isCurrent(view, url)) {
                            displayer.displayResource(failResId);
                            notifyComplete(url, null, displayer.getTag(), listener);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    private boolean isCurrent(View view, String url) {
        // A displayer without a view always counts as current, so each of its results is
        // delivered; url is not empty here, because the empty case returns earlier.
        return view == null || url.equals(viewUrls.get(view));
    }

    private void notifyStart(String url, View view, ImageLoaderListener listener) {
        if (listener != null) {
            // The listener of the call hears first, then each shared listener.
            listener.onProgressUpdate(url, view, 0, 0);
        }
        for (ImageLoaderListener item : listeners) {
            item.onProgressUpdate(url, view, 0, 0);
        }
    }

    private void notifyComplete(String url, Bitmap bitmap, Object tag, ImageLoaderListener listener) {
        if (listener != null) {
            listener.onLoadComplete(url, bitmap, tag);
        }
        for (ImageLoaderListener item : listeners) {
            item.onLoadComplete(url, bitmap, tag);
        }
    }
}
