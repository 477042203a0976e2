package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;

/**
 * Draws one shape of the puzzle as a closed path: its corners in dp, shifted by the bean's
 * padding and by how far the shape has been dragged.
 */
public abstract class BasePathPaint {
    /** When the shape was last touched (0: never); orders the drawing. */
    public long touchTime;
    protected final BasePuzzleBean bean;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    /** How far the shape is drawn from its start corners, in px. */
    protected float offsetX, offsetY;

    protected BasePathPaint(Context context, BasePuzzleBean bean) {
        this.bean = bean;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(bean.color);
    }

    /** The corners the shape is drawn from. */
    protected Points[] corners() {
        return bean.points;
    }

    protected float toX(Points p) {
        return bean.paddingH + (float) p.x * density;
    }

    protected float toY(Points p) {
        return bean.paddingV + (float) p.y * density;
    }

    protected void buildPath() {
        path.reset();
        Points[] corners = corners();
        for (int i = 0; i < corners.length; i++) {
            float x = toX(corners[i]) + offsetX;
            float y = toY(corners[i]) + offsetY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    public void draw(Canvas canvas) {
        buildPath();
        canvas.drawPath(path, paint);
    }

    public boolean contains(float x, float y) {
        buildPath();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region.contains((int) x, (int) y);
    }

    public abstract void moveTo(float x, float y);

    public abstract void release(float x, float y);
}
