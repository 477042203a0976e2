/*
 * Draws a centred 140dp download bar with a filled part, an index image and a percentage label
 * above the end of the fill; setProcess updates the value and triggers onDraw.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class ReadingDownLoadBar extends View {

    private Paint paint;
    private int progressWidth = 0;
    private RectF progressRect = new RectF();
    private int viewWidth;
    private int progress = 0;

    public ReadingDownLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();

        int leftOffset = (viewWidth - UIUtils.dip2px(140)) / 2;
        int rightOffset = leftOffset + UIUtils.dip2px(140);

        // Example: for a view 360 px wide at density 1, leftOffset is (360 - 140) / 2 = 110, and
        // at 50% the fill ends at 110 + 70 = 180.
        int progressRight = leftOffset + UIUtils.dip2px(progressWidth);
        int indexLeft = leftOffset - UIUtils.dip2px(47) / 2;

        // At 0% neither the index image nor the label is drawn, and the fill below has zero width.
        if (progress > 0) {
            canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable
                            .download_progress_index),
                    indexLeft + UIUtils.dip2px(progressWidth), 0, paint);


            paint.setColor(Color.parseColor("#5ebaff"));
            paint.setTextSize(UIUtils.dip2px(15));
            int paddingLeft = 0;
            // Wider numbers are shifted further left so the label stays near the end of the fill:
            // 10dp for one digit, 12dp for two, 16dp above 99.
            if (progress < 10) {
                paddingLeft = UIUtils.dip2px(10);
            } else if (progress > 99) {
                paddingLeft = UIUtils.dip2px(16);
            } else {
                paddingLeft = UIUtils.dip2px(12);
            }
            canvas.drawText(progress + "%", progressRight - paddingLeft, UIUtils.dip2px(17), paint);
        }
        // The grey track is drawn before the blue fill, so the fill stays on top.
        paint.setColor(Color.parseColor("#e6eef6"));
        progressRect.set(leftOffset, UIUtils.dip2px(31), rightOffset, UIUtils.dip2px(43));
        canvas.drawRoundRect(progressRect, UIUtils.dip2px(5), UIUtils.dip2px(5), paint);

        paint.setColor(Color.parseColor("#5ebaff"));
        progressRect.set(leftOffset, UIUtils.dip2px(31), progressRight, UIUtils.dip2px(43));
        canvas.drawRoundRect(progressRect, UIUtils.dip2px(5), UIUtils.dip2px(5), paint);

    }

    public void setProcess(int progress) {
        this.progress = progress;
        // Width in dp out of 140, using integer division: 33 gives 4620 / 100 = 46.
        progressWidth = 140 * progress / 100;
        invalidate();
    }
}
