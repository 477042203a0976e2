/*
 * Draws the download icon and fills a rectangle over part of it with the main color, clipped to
 * the icon's pixels, to show download progress. onFinishInflate loads the bitmap and paint, so the
 * view must be inflated from XML before it is measured or drawn; onSizeChanged turns the fixed
 * ratios into the fill rectangle's bounds. Progress comes either from setProgress or, after start,
 * from a one-second sawtooth that onDraw recomputes and redraws every frame until stop resets it
 * to zero.
 */
package com.cyvorio.rc.commons.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;

/**
 * 视频下载进度图片View
 */

public class VideoDownloadView extends View {
    private Bitmap downloadIcon;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    private Resources resources;

    /**
     * Fractions of the view size that place the fill rectangle: for a 280x280 view, left 99, top
     * 169 and width 70 after truncation.
     */
    private float leftRatio = 0.3571f;
    private float topRatio = 0.6071f;
    private float widthRatio = 0.25f;

    private int iconLeft;
    private int iconTop;
    private int iconWidth;
    private int viewWidth;
    private int viewHeight;
    private int progressRange;

    private boolean downloading = false;
    private int progress = 0;
    private long startTime;

    public VideoDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        resources = getResources();
        Drawable drawable = resources.getDrawable(R.drawable.video_explain_video_download);
        downloadIcon = ((BitmapDrawable) drawable).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);    // 设置画笔为抗锯齿
        paint.setColor(resources.getColor(R.color.color_main));    // 设置画笔颜色
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Desired size is the bitmap plus padding; an EXACTLY spec replaces it and an AT_MOST spec
        // caps it.
        int w = downloadIcon.getWidth() + getPaddingLeft() + getPaddingRight();
        int h = downloadIcon.getHeight() + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            w = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            w = Math.min(w, widthSize);
        }

        // An exact width also forces the height to heightSize, unless the height is unspecified.
        if (heightMode == MeasureSpec.EXACTLY
                || (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.UNSPECIFIED)) {
            h = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            h = Math.min(h, heightSize);
        }

        setMeasuredDimension(w, h);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        iconLeft = (int) (viewWidth * leftRatio);
        iconTop = (int) (viewHeight * topRatio);
        iconWidth = (int) (viewWidth * widthRatio);
        // Progress is a pixel height, not a percentage: the fill grows downward from iconTop and
        // reaches the view's bottom at progressRange, e.g. 280 - 169 = 111.
        progressRange = viewHeight - iconTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas, progress);
        // While downloading, each frame updates progress and invalidates again, so drawing repeats
        // continuously until stop clears the flag.
        if (downloading) {
            updateProgress();
            invalidate();
        }
    }

    private void drawProgress(Canvas canvas, int progress) {
        // The offscreen layer lets SRC_IN keep only the rectangle pixels that overlap opaque icon
        // pixels, so the color follows the icon's shape instead of painting a plain box.
        int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(downloadIcon, 0, 0, paint);

        paint.setXfermode(xfermode);
        canvas.drawRect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + progress, paint);

        // Reset before restoreToCount, since the layer was saved with this same paint and the next
        // draw's icon pass also uses it.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * 模拟下载进度
     */
    public void start() {
        // Ignoring repeat calls keeps the original startTime, so the sawtooth does not restart
        // mid-cycle.
        if (!downloading) {
            downloading = true;
            startTime = System.currentTimeMillis();
            postInvalidate();
        }
    }

    public void stop() {
        downloading = false;
        progress = 0;
        postInvalidate();
    }

    /**
     * 模拟下载进度
     */
    private void updateProgress() {
        int interval = 1000;
        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds modulo 1000, scaled to progressRange: with a range of 111, 2500 ms
        // elapsed gives 500 / 1000 * 111 = 55, and the fill restarts from zero each second.
        progress = (int) ((currentTime - startTime) % interval * 1.0f / interval * progressRange);
    }

    /**
     * 设置真实下载进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // While the simulation runs, the next frame overwrites this value with the simulated
        // progress.
        this.progress = progress;
        postInvalidate();
    }
}
