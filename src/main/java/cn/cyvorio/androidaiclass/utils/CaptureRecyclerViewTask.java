package cn.cyvorio.androidaiclass.utils;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callers set the fields before run. The result is posted to the RecyclerView, so the handler runs
 * on the UI thread; it gets null when there is no adapter or no item height to draw.
 */
final class CaptureRecyclerViewTask implements Runnable {
    RecyclerView recyclerView;
    int itemCount;
    ScreenUtils.AfterScreenshotHandler handler;

    @Override
    public void run() {
        final Bitmap bitmap = ScreenUtils.captureRecyclerView(recyclerView, itemCount);
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                handler.onScreenshot(bitmap);
            }
        });
    }
}
