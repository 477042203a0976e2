/*
 * LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller with a fixed
 * per-pixel speed.
 */
package cn.cyvorio.scanthing.photoProcessing;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /**
     * Passing null reaches LinearLayoutManager(Context), which lays out vertically without
     * reversing; being protected, it can only be called from this package or subclasses.
     */
    protected SmoothScrollLayoutManager() {
        super(null);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // Example: at densityDpi 480 each pixel takes 150 / 480 = 0.3125 ms, so a 1000-pixel
            // scroll lasts about 312 ms.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                //返回滑动一个pixel需要多少毫秒
                return 150f / (float) displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
