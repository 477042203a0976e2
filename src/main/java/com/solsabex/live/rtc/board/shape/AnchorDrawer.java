/*
 * Draws an anchor stroke as one of three marker bitmaps stretched into a box. The first point is
 * the box's top-left corner and the second is its size, both as canvas fractions.
 */
package com.solsabex.live.rtc.board.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.board.bean.Stroke;

public class AnchorDrawer extends ShapeDrawer {

    private Bitmap marker1Bitmap;
    private Bitmap marker2Bitmap;
    private Bitmap marker3Bitmap;

    private RectF bounds = new RectF();

    public AnchorDrawer(Resources resources) {
        marker1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.board_point1);
        marker2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.board_point2);
        marker3Bitmap = BitmapFactory.decodeResource(resources, R.drawable.board_point3);
    }

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        // Any point count other than exactly two draws nothing.
        if (stroke != null && stroke.points != null && stroke.points.size() == 2) {

            float[] point1 = toScreenCoords(stroke.points.get(0), canvasWidth, canvasHeight);
            float[] point2 = toScreenCoords(stroke.points.get(1), canvasWidth, canvasHeight);

            Bitmap bitmap = null;

            // Styles 1 to 3 each pick a marker; any other style leaves the bitmap null, and
            // nothing is drawn.
            if (stroke.style == 1) {
                bitmap = marker1Bitmap;
            } else if (stroke.style == 2) {
                bitmap = marker2Bitmap;
            } else if (stroke.style == 3) {
                bitmap = marker3Bitmap;
            }

            // The second point is added as an offset, not used as a corner: on a 1000x500 canvas,
            // points (0.1, 0.2) and (0.05, 0.1) give the box 100,100 to 150,150.
            bounds.set(point1[0], point1[1], point1[0] + point2[0], point1[1] + point2[1]);
            if (bitmap != null) {
                // A null source rect stretches the whole bitmap to fill the bounds.
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        }
    }
}
