package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;

import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

/**
 * A piece the child drags. It starts at its start corners; let go within a snap distance of its
 * place it snaps in and is completed, and then takes no more drags. A covered piece is drawn in
 * the outline's grey and cannot be taken until it is uncovered.
 */
public class ShapePathPaint extends BasePathPaint {
    private static final int COVER_COLOR = 0xffd9e2ea;

    public final String colorName;
    public final String type;
    /** Drags it took so far. */
    public int count;
    public boolean completed;
    private boolean covered;
    private final PuzzleBean puzzleBean;
    private final float totalWidth, totalHeight;
    /** Where the finger took the piece, relative to the piece's offset. */
    private float grabX, grabY;
    private boolean grabbed;
    private OnShapePieceCompleteListener listener;

    public ShapePathPaint(Context context, PuzzleBean bean, float totalWidth, float totalHeight) {
        super(context, bean);
        this.puzzleBean = bean;
        this.colorName = bean.name;
        this.type = shapeType(bean.points);
        this.totalWidth = totalWidth;
        this.totalHeight = totalHeight;
    }

    private static String shapeType(Points[] p) {
        if (p.length == 3) {
            return "triangle";
        }
        double side = Math.hypot(p[1].x - p[0].x, p[1].y - p[0].y);
        for (int i = 1; i < p.length; i++) {
            Points next = p[(i + 1) % p.length];
            if (Math.abs(Math.hypot(next.x - p[i].x, next.y - p[i].y) - side) > 0.5) {
                return "parallelogram";
            }
        }
        return "square";
    }

    @Override
    protected Points[] corners() {
        return puzzleBean.startPoints;
    }

    public void setOnShapePieceCompleteListener(OnShapePieceCompleteListener listener) {
        this.listener = listener;
    }

    public boolean isCovered() {
        return covered;
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
        paint.setColor(covered ? COVER_COLOR : bean.color);
    }

    @Override
    public boolean contains(float x, float y) {
        if (completed || covered) {
            return false;
        }
        return super.contains(x, y);
    }

    /** Moves the taken piece with the finger, its first corner kept on the board. */
    @Override
    public void moveTo(float x, float y) {
        if (!grabbed) {
            grabbed = true;
            grabX = x - offsetX;
            grabY = y - offsetY;
        }
        Points first = corners()[0];
        offsetX = Math.max(-toX(first), Math.min(totalWidth - toX(first), x - grabX));
        offsetY = Math.max(-toY(first), Math.min(totalHeight - toY(first), y - grabY));
    }

    /** Ends a drag of this piece; a piece that was not dragged ignores it. */
    @Override
    public void release(float x, float y) {
        if (!grabbed) {
            return;
        }
        grabbed = false;
        count++;
        Points from = corners()[0];
        Points to = bean.points[0];
        float dx = toX(to) - (toX(from) + offsetX);
        float dy = toY(to) - (toY(from) + offsetY);
        if (Math.hypot(dx, dy) <= Math.min(totalWidth, totalHeight) * 0.05f) {
            offsetX += dx;
            offsetY += dy;
            completed = true;
            if (listener != null) {
                listener.onPieceComplete(new ResultBean(type, colorName, count));
            }
        }
    }
}
