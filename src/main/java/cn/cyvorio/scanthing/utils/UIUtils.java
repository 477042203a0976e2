package cn.cyvorio.scanthing.utils;

import android.content.Context;

/**
 * The framework's UIUtils and the album grid's column count.
 */
public class UIUtils extends com.solsabex.framework.utils.UIUtils {

    /**
     * @return how many cells of about expectedSize pixels fill the screen's width, at least one
     */
    public static int getSpanCount(Context context, int expectedSize) {
        int spanCount = Math.round(getScreenWidth(context) / (float) expectedSize);
        return Math.max(spanCount, 1);
    }
}
