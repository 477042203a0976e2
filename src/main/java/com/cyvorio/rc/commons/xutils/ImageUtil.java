package com.cyvorio.rc.commons.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;
import android.widget.ImageView;

import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;

public class ImageUtil {

    /**
     * @param base64 the image's bytes in Base64, alone or as a data url ("data:image/png;base64,...")
     * @return the image, or null when the text holds none
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Shows the image of the url with corners rounded by {@code radiusDp}.
     */
    public static void displayRoundedImage(String url, int radiusDp, ImageView imageView, int placeHolderResId) {
        ImageFetcher.getInstance().displayWithDisplayer(url,
                new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(radiusDp)), placeHolderResId);
    }

    /**
     * Shows the image of the url with corners rounded by {@code radiusDp} and a line of
     * {@code strokeColor}, {@code strokeWidthDp} wide, along its edge.
     */
    public static void displayStrokedImage(String url, ImageView imageView, int radiusDp, final int strokeColor,
                                           int strokeWidthDp, int placeHolderResId) {
        final int radius = UIUtils.dip2px(radiusDp);
        final int strokeWidth = UIUtils.dip2px(strokeWidthDp);
        ImageFetcher.getInstance().displayWithDisplayer(url, new RoundedBitmapDisplayer(imageView, radius) {
            @Override
            protected Bitmap transform(Bitmap source) {
                Bitmap output = super.transform(source);
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setColor(strokeColor);
                stroke.setStrokeWidth(strokeWidth);
                float inset = strokeWidth / 2f;
                new Canvas(output).drawRoundRect(new RectF(inset, inset, output.getWidth() - inset,
                        output.getHeight() - inset), radius, radius, stroke);
                return output;
            }
        }, placeHolderResId);
    }
}
