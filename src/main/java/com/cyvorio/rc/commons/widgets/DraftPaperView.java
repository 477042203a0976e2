/*
 * Freehand sketch surface. Each touch-down starts a new Path and pushes it onto a stack, each move
 * that passes a small jitter threshold extends it with a line segment, and onDraw strokes every
 * non-empty path in white. The listener is told after each touch-up and after clear() whether any
 * strokes exist.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

/**
 * 草稿纸，可以涂鸦上去
 */
public class DraftPaperView extends View {
    /**
     * The last point added to the current path; moves are measured from here, not from the
     * previous event.
     */
    private float lastX;
    private float lastY;

    private Paint paint;
    private Path currentPath;
    /**
     * Every stroke in drawing order; only clear() empties it.
     */
    private Stack<Path> paths = new Stack<>();

    private DraftPaperListener listener;

    public DraftPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraftPaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        // A corner radius of 80 rounds the joins between short segments, so polylines drawn by the
        // finger look smooth.
        paint.setPathEffect(new CornerPathEffect(80));

        currentPath = new Path();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                currentPath = new Path();
                // The path joins the stack before any segment is added, so a plain tap also counts
                // as a stroke: it stays empty and onDraw skips it, but canRevoke becomes true.
                paths.add(currentPath);
                currentPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // A segment is added only when the finger moves at least 3 px on one axis; moving
                // from (10,10) to (12,11) adds nothing and keeps (10,10) as the reference.
                if (dx >= 3 || dy >= 3) {
                    currentPath.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null){
                    listener.onUndoStateChanged(!paths.isEmpty());
                }
                break;
        }

        // Returning true claims the gesture, so the later MOVE and UP events keep arriving.
        return true;
    }

    public void clear(){
        paths.clear();
        invalidate();
        if(listener != null){
            // After clear() the stack is empty, so this always reports false.
            listener.onUndoStateChanged(!paths.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paths != null) {
            for(int i = 0; i < paths.size(); i ++){
                Path path = paths.get(i);
                // Skips the empty paths left by taps.
                if (!path.isEmpty()) {
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    public void setDraftPaperListener(DraftPaperListener listener){
        this.listener = listener;
    }

    public interface DraftPaperListener{
        void onUndoStateChanged(boolean canRevoke);
    }
}
