/*
 * Renders views into bitmaps. captureRecyclerView builds every item offscreen through the adapter
 * instead of reading the rows on screen, so rows scrolled out of view are included. A first pass
 * creates, binds, measures and lays out each item, keeps its drawing cache and sums the heights. A
 * second pass allocates one ARGB_8888 bitmap of that height, fills it with the RecyclerView's
 * color background and draws the cached items from top to bottom. captureView copies the drawing
 * cache of a single view that has already been laid out, and AfterScreenshotHandler receives the
 * result of CaptureRecyclerViewTask, which may be null.
 */
package cn.cyvorio.androidaiclass.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScreenUtils {

    /**
     * Creates and binds a fresh holder for each item, lays it out at the RecyclerView's width, and
     * stacks the results vertically. Returns null when there is no adapter or the total height is 0.
     */
    public static Bitmap captureRecyclerView(RecyclerView recyclerView, int maxItemCount) {
        Bitmap captureBitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // Caps the count at the adapter's size: asking for 50 rows from a 20-item adapter
            // draws 20.
            int maxCount = maxItemCount;
            if (maxItemCount > adapter.getItemCount()) {
                maxCount = adapter.getItemCount();
            }
            Paint paint = new Paint();

            // 缓存大小取最大可用内存（KB）的1/8
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            // LruCache's default size counts entries, so cacheSize acts as a maximum number of
            // item bitmaps. With 256 MB of max memory that is 32,768 entries, and any evicted item
            // would be skipped in the drawing pass.
            LruCache<String, Bitmap> lruCache = new LruCache<>(cacheSize);
            int height = 0;
            // 遍历所有item生成bitmap并缓存，同时累计所有view的高度
            for (int i = 0; i < maxCount; i++) {
                // 创建对应的ViewHolder
                RecyclerView.ViewHolder holder = adapter.createViewHolder(
                        recyclerView, adapter.getItemViewType(i));
                // 填充数据
                adapter.onBindViewHolder(holder, i);
                // Exact RecyclerView width with an unspecified height, so each item takes its
                // natural height for that width.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(
                        recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                // An item that yields no drawing cache still adds its height to the total, but the
                // drawing pass skips it, so that space stays blank at the bottom of the bitmap.
                if (drawingCache != null) {
                    lruCache.put(String.valueOf(i), drawingCache);
                }
                height += holder.itemView.getMeasuredHeight();
            }

            // A total height of 0 (empty adapter or maxItemCount ≤ 0) would make createBitmap throw.
            if (height == 0) {
                return null;
            }
            captureBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(),
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(captureBitmap);
            // 注意RecyclerView的背景不要是透明的
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a ColorDrawable background is painted; any other background leaves the area
            // behind the items transparent.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) bgDrawable;
                int color = colorDrawable.getColor();
                canvas.drawColor(color);
            }

            int top = 0;
            for (int i = 0; i < maxCount; i++) {
                Bitmap bitmap = lruCache.get(String.valueOf(i));
                // 没有生成缓存图的item跳过
                if (bitmap == null) {
                    continue;
                }
                canvas.drawBitmap(bitmap, 0, top, paint);
                top += bitmap.getHeight();
                // Each item bitmap is recycled once drawn, since its holder is not kept.
                bitmap.recycle();
            }
        }
        return captureBitmap;
    }

    /**
     * 获取一个 View 的缓存视图
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Crops the cache to the measured size; if the view yields no drawing cache, createBitmap
        // receives null and throws.
        Bitmap screenShoot = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.destroyDrawingCache();
        return screenShoot;
    }

    public interface AfterScreenshotHandler {
        void onScreenshot(Bitmap bitmap);
    }
}
