package cn.cyvorio.scanthing.utils;

import android.graphics.Bitmap;

/**
 * Holds the checked photo while the result pages cut the questions out of it, so that it need not
 * travel in a bundle.
 */
public class BitmapCacheUtils {

    private static final BitmapCacheUtils INSTANCE = new BitmapCacheUtils();

    private Bitmap bitmap;

    public static BitmapCacheUtils getInstance() {
        return INSTANCE;
    }

    public void putBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Forgets the photo; its owner view recycles it. */
    public void clearCache() {
        bitmap = null;
    }
}
