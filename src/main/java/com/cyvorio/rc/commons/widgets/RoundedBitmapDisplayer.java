/*
 * Produces the bitmap the framework displays: transform copies the source into a new ARGB bitmap
 * by painting a rounded rectangle filled through a BitmapShader, shifted so the wanted part of the
 * source lands inside the margin. The fields are fixed at construction, so one displayer gives
 * every image it transforms the same shape.
 */
package com.cyvorio.rc.commons.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

/**
 * Shows an image with rounded corners. With a ratio above 0 the image is first cut, around its
 * centre, to height = width * ratio; a margin leaves that many transparent pixels around it.
 */
public class RoundedBitmapDisplayer extends ImageDisplayer {
    private final int radiusX;
    private final int radiusY;
    private final int margin;
    private final float ratio;

    /**
     * Equal corner radii, no margin, and ratio 0, which keeps the source proportions.
     */
    public RoundedBitmapDisplayer(ImageView imageView, int radius) {
        this(imageView, radius, radius, 0, 0f);
    }

    public RoundedBitmapDisplayer(ImageView imageView, int radius, float ratio) {
        this(imageView, radius, radius, 0, ratio);
    }

    public RoundedBitmapDisplayer(ImageView imageView, int radiusX, int radiusY, int margin, float ratio) {
        super(imageView.getContext(), imageView);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.margin = margin;
        this.ratio = ratio;
    }

    @Override
    protected Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Both lines together cut whichever side is too long for the ratio. A 200x300 source at
        // ratio 0.5 becomes 200x100; a 200x50 source at ratio 1 becomes 50x50, since height stays
        // 50 and width drops to round(50 / 1).
        if (ratio > 0) {
            height = Math.min(height, Math.round(width * ratio));
            width = Math.min(width, Math.round(height / ratio));
        }
        // The output grows by the margin on each side; the margin area is never painted, so it
        // stays transparent.
        Bitmap output = Bitmap.createBitmap(width + margin * 2, height + margin * 2, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the source so the centre of the cut lies within the margin box; cutting 300 rows
        // to 100 shifts it up by 100 and then down by the margin.
        matrix.setTranslate(margin - (source.getWidth() - width) / 2f, margin - (source.getHeight() - height) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawRoundRect(new RectF(margin, margin, margin + width, margin + height), radiusX, radiusY, paint);
        return output;
    }
}
