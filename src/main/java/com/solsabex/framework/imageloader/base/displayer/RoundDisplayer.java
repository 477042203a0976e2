/*
 * Crops the loaded bitmap to its centre square, draws it through a circular mask onto a new
 * ARGB_8888 bitmap, and then strokes a border ring when one is set. A border is drawn only when a
 * colour is given; the one-colour constructor asks for a one-pixel ring.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows the image cut to a circle (the centre square of it), with an optional ring of
 * borderColor, borderWidth pixels wide, around the edge.
 */
public class RoundDisplayer extends ImageDisplayer {

    private final Integer borderColor;
    private final int borderWidth;

    public RoundDisplayer(ImageView imageView) {
        this(imageView, null, 0);
    }

    /**
     * A one-pixel ring of borderColor.
     */
    public RoundDisplayer(ImageView imageView, Integer borderColor) {
        this(imageView, borderColor, 1);
    }

    public RoundDisplayer(ImageView imageView, Integer borderColor, int borderWidth) {
        super(imageView.getContext(), imageView);
        this.borderColor = borderColor;
        // Without a colour, the width is forced to 0, so no ring is drawn even if a width was
        // passed.
        this.borderWidth = borderColor == null ? 0 : borderWidth;
    }

    @Override
    protected Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader is shifted so the centre square lands at the origin: from 300x200 the size is
        // 200 and the shift is -50 in x and 0 in y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // The circle fills the square; the corners stay transparent, because a new ARGB_8888
        // bitmap starts fully transparent.
        canvas.drawCircle(radius, radius, radius, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            // borderColor is unboxed here; it is never null on this path, because the width is 0
            // whenever the colour is null.
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the bitmap: with size 200 and width 4 the radius is 98, and the ring
            // spans 96 to 100.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return output;
    }
}
