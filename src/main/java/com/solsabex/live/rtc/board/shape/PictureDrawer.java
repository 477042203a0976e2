/*
 * Draws a solid-shape stroke as a prepared bitmap stretched into a box. The first point carries
 * the shape name, the second the top-left corner, and the third the size as canvas fractions. Each
 * of cuboid, cylinder and cone has an outline bitmap and a filled one, and Stroke.hasFill picks
 * between them.
 */
package com.solsabex.live.rtc.board.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.board.bean.Stroke;

public class PictureDrawer extends ShapeDrawer {

    private Bitmap coneBitmap;
    private Bitmap cuboidBitmap;
    private Bitmap cylinderBitmap;
    private Bitmap fillConeBitmap;
    private Bitmap fillCuboidBitmap;
    private Bitmap fillCylinderBitmap;

    private RectF bounds = new RectF();

    public PictureDrawer(Resources resources) {
        coneBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_cone);
        cuboidBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_cuboid);
        cylinderBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_cylinder);

        fillConeBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_fillcone);
        fillCuboidBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_fillcuboid);
        fillCylinderBitmap = BitmapFactory.decodeResource(resources, R.drawable.board_fillcylinder);
    }

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        // Any point count other than exactly three draws nothing.
        if (stroke != null && stroke.points != null && stroke.points.size() == 3) {

            String name = stroke.points.get(0).name;

            Bitmap bitmap = null;

            float[] topLeft = toScreenCoords(stroke.points.get(1), canvasWidth, canvasHeight);
            float[] bottomRight = toScreenCoords(stroke.points.get(2), canvasWidth, canvasHeight);

            // The third point is a size, not a corner: top-left (0.2, 0.2) with size (0.3, 0.4) on
            // a 1000x1000 canvas gives the box 200,200 to 500,600.
            bounds.set(topLeft[0], topLeft[1], topLeft[0] + bottomRight[0], topLeft[1] + bottomRight[1]);

            // The names are compared case-sensitively, and an unknown name leaves the bitmap null,
            // so nothing is drawn.
            if ("cuboid".equals(name)) {
                if (stroke.hasFill()) {
                    bitmap = fillCuboidBitmap;
                } else {
                    bitmap = cuboidBitmap;
                }
            } else if ("cylinder".equals(name)) {
                if (stroke.hasFill()) {
                    bitmap = fillCylinderBitmap;
                } else {
                    bitmap = cylinderBitmap;
                }
            } else if ("cone".equals(name)) {
                if (stroke.hasFill()) {
                    bitmap = fillConeBitmap;
                } else {
                    bitmap = coneBitmap;
                }
            }

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        }
    }
}
