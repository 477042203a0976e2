/*
 * Renders the strokes a StrokeHelper holds for one board key onto this view. initDrawers maps each
 * stroke type code to a ShapeDrawer, and onDraw hands each stroke to the drawer for its type.
 * onDraw paints the key's stored strokes first, then the temporary strokes, then the current
 * stroke, so later groups sit on top. Nothing is drawn until both the helper and the key are set.
 * clearStrokes empties the key in the helper and asks for a one-frame wipe.
 */
package com.solsabex.live.rtc.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.solsabex.live.rtc.board.bean.Stroke;
import com.solsabex.live.rtc.board.shape.AnchorDrawer;
import com.solsabex.live.rtc.board.shape.CircleDrawer;
import com.solsabex.live.rtc.board.shape.EraserDrawer;
import com.solsabex.live.rtc.board.shape.LineDrawer;
import com.solsabex.live.rtc.board.shape.PictureDrawer;
import com.solsabex.live.rtc.board.shape.PointLineDrawer;
import com.solsabex.live.rtc.board.shape.RectangleDrawer;
import com.solsabex.live.rtc.board.shape.ShapeDrawer;

import java.util.List;

public class BoardView extends View {

    private String uuid;
    private StrokeHelper strokeHelper;

    private SparseArray<ShapeDrawer> drawers = new SparseArray<>();

    private boolean clearRequested;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawers();
    }

    private void initDrawers() {

        // One PointLineDrawer instance serves three type codes; it resets its path at the start of
        // every draw, so no stroke's path carries into the next.
        PointLineDrawer pointDrawer = new PointLineDrawer();

        drawers.put(Stroke.PEN, pointDrawer);
        drawers.put(Stroke.POLYGON, pointDrawer);
        drawers.put(Stroke.TEMP_PEN, pointDrawer);

        drawers.put(Stroke.LINE, new LineDrawer());
        drawers.put(Stroke.ERASER, new EraserDrawer());
        drawers.put(Stroke.RECT, new RectangleDrawer());
        drawers.put(Stroke.CIRCLE, new CircleDrawer());

        // The anchor and picture drawers decode their bitmaps once here, when the view is built,
        // not on each frame.
        drawers.put(Stroke.ANCHOR, new AnchorDrawer(getResources()));

        drawers.put(Stroke.PICTURE, new PictureDrawer(getResources()));

        // setWillNotDraw(false) makes onDraw run for this plain View; the hardware layer gives the
        // view its own offscreen buffer for the CLEAR-mode drawing done in onDraw and by the
        // eraser.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setStrokeHelper(StrokeHelper strokeHelper) {
        this.strokeHelper = strokeHelper;
        // onDraw draws nothing without a key, so the redraw is only posted when one is already
        // set.
        if (!TextUtils.isEmpty(uuid)) {
            postInvalidate();
        }
    }

    public void setUUid(String uuid) {
        this.uuid = uuid;
        postInvalidate();
    }

    public void clearStrokes() {
        // Does nothing until both the helper and the key are set.
        if (strokeHelper != null && !TextUtils.isEmpty(uuid)) {
            strokeHelper.removeStrokes(uuid);
            requestClear();
        }
    }

    /**
     * The next onDraw wipes the view and skips all strokes, even if the helper still holds some.
     * The flag lasts for that one frame only; the frame after it draws the strokes held then.
     */
    public void requestClear() {
        clearRequested = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clearRequested) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clearRequested = false;
            // The strokes that came with the clear (a board sync replays them right after it) are
            // drawn in the next frame.
            invalidate();
            return;
        }

        if (strokeHelper != null && !TextUtils.isEmpty(uuid)) {

            List<Stroke> strokes = strokeHelper.getStrokes(uuid);
            if (strokes != null && !strokes.isEmpty()) {
                // The stored strokes go into a separate layer, so eraser strokes in the list clear
                // only pixels drawn by that list before the layer is composited onto the view.
                int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                drawStrokes(canvas, strokes);
                canvas.restore();
                canvas.restoreToCount(count);
            }

            // Temporary strokes are drawn straight onto the canvas after the layer is merged, so
            // eraser strokes cannot remove them and they appear above the stored strokes.
            List<Stroke> tempStrokes = strokeHelper.getTempStrokes();
            if (tempStrokes != null && !tempStrokes.isEmpty()) {
                drawStrokes(canvas, tempStrokes);
            }

            // The current stroke is drawn last and so sits above everything else.
            Stroke stroke = strokeHelper.getCurrentStroke();
            if (stroke != null) {
                ShapeDrawer drawer = findDrawer(stroke);
                if (drawer != null) {
                    drawer.draw(canvas, stroke, getWidth(), getHeight());
                }
            }
        }
    }

    /**
     * List order is paint order, so a later stroke covers an earlier one. A stroke whose type has
     * no drawer is skipped.
     */
    private void drawStrokes(Canvas canvas, List<Stroke> strokes) {
        if (strokes == null) return;

        for (int i = 0; i < strokes.size(); i++) {
            Stroke stroke = strokes.get(i);
            ShapeDrawer drawer = findDrawer(stroke);
            if (drawer != null) {
                drawer.draw(canvas, stroke, getWidth(), getHeight());
            }
        }
    }

    /**
     * Returns null for a type code that initDrawers did not register.
     */
    private ShapeDrawer findDrawer(Stroke stroke) {
        return drawers.get(stroke.type);
    }
}
