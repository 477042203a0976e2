package cn.cyvorio.scanthing.widget.photoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvorio.scanthing.bean.Point;

/**
 * The verdict on one question of a checked photo, laid over the question's box: a red cross at the
 * box's right end for a wrong answer, a green tick for a right one, blue once the pupil changed the
 * verdict. A box that is not wide gets 14dp more room on the right for its mark; a wide one keeps
 * the mark inside.
 */
public class NewCheckView extends View {

    static final int COLOR_WRONG = 0xFFFF4E4E;
    static final int COLOR_RIGHT = 0xFF35C85A;
    static final int COLOR_CHANGED = 0xFF2F9BFF;

    private boolean wrong;
    private int state;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NewCheckView(Context context) {
        this(context, null);
    }

    public NewCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param wrong the answer is judged wrong
     * @param wide  the box spans (nearly) the whole width
     * @param state 1 once the pupil changed the verdict (for a choice question: its result state)
     * @param type  the question's type, 2 for a choice question
     */
    public void setCheckInfo(boolean wrong, boolean wide, int state, int type) {
        this.wrong = wrong;
        this.state = state;
        invalidate();
    }

    /** Taps on the mark go to listener, with the point as the view's tag. */
    public void setPointClickListener(OnClickListener listener, Point point) {
        setTag(point);
        setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(14 * density, getHeight());
        float left = getWidth() - size;
        float top = (getHeight() - size) / 2;
        paint.setStrokeWidth(2 * density);
        paint.setColor(state == 1 ? COLOR_CHANGED : wrong ? COLOR_WRONG : COLOR_RIGHT);
        if (wrong) {
            canvas.drawLine(left, top, left + size, top + size, paint);
            canvas.drawLine(left + size, top, left, top + size, paint);
            paint.setStrokeWidth(density);
            canvas.drawRect(0, 0, left, getHeight(), paint);
        } else {
            Path tick = new Path();
            tick.moveTo(left, top + size / 2);
            tick.lineTo(left + size / 3, top + size);
            tick.lineTo(left + size, top);
            canvas.drawPath(tick, paint);
        }
    }
}
