/*
 * Draws rings that grow outward from the view's center, each filled with the ring color and
 * outlined in a stroke color, fading as they expand. A runnable posted to a Handler updates the
 * parallel alphas and radii lists on each tick. It adds a new ring once the newest has grown far
 * enough, drops the oldest at ten rings, then invalidates and reposts itself. onDraw reads the
 * same lists. The constructor, onAttachedToWindow, onDetachedFromWindow and stop() post or remove
 * that runnable, and invalidate only goes through while the window has focus.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩散的波浪View
 */
public class DiffuseView extends View {
    //波纹颜色
    private int color = getResources().getColor(R.color.colorAccent);
    //核心颜色，未使用
    private int coreColor = getResources().getColor(R.color.colorPrimary);
    //核心图像，未使用
    private Bitmap coreImage;
    //核心半径
    private float coreRadius = 150;
    //扩散宽度，值越大，新波纹出现越快
    private int diffuseWidth = 3;
    //波纹最大宽度，达到最大宽度则不扩散
    private Integer maxWidth = 255;

    /**
     * Set true by the constructor and false by stop(); onAttachedToWindow restarts the animation
     * only while this is true.
     */
    private boolean running = false;

    /**
     * Parallel to radii: the same index is one ring, index 0 is the oldest, and alphas hold 0 to
     * 255.
     */
    private List<Integer> alphas = new ArrayList<>();
    /**
     * Each radius is how far a ring extends beyond coreRadius, not its full radius.
     */
    private List<Float> radii = new ArrayList<>();

    private Paint fillPaint;
    private Paint strokePaint;

    private int screenWidth;
    private int strokeColor = getResources().getColor(R.color.color_radar_stroke);

    public DiffuseView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public DiffuseView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.DiffuseView, defStyle, 0);
        color = ta.getColor(R.styleable.DiffuseView_diffuse_color, color);
        coreColor = ta.getColor(R.styleable.DiffuseView_diffuse_coreColor, coreColor);
        // Defaults to 100dp in pixels, for example 300 px at density 3.
        coreRadius = ta.getDimensionPixelSize(R.styleable.DiffuseView_diffuse_coreRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        100, getResources().getDisplayMetrics()));
        diffuseWidth = ta.getInt(R.styleable.DiffuseView_diffuse_width, diffuseWidth);
        // Rings stop growing once coreRadius plus radius reaches half of this; on a 1080 px wide
        // screen maxWidth is 1380 and the limit is 690.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels + 300;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // -1 means the attribute is absent, so no bitmap is decoded.
        int resourceId = ta.getResourceId(R.styleable.DiffuseView_diffuse_coreImage, -1);
        if (resourceId != -1) {
            coreImage = BitmapFactory.decodeResource(getResources(), resourceId);
        }
        ta.recycle();
        // The animation starts as soon as the view is built and reposts itself until stop() is
        // called or the view is detached.
        running = true;
        handler.post(animator);
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);

        alphas.add(255);
        // Seeding one ring keeps the lists non-empty, so the runnable's lookup of the last radius
        // never fails; removal only happens at ten rings, so the lists never empty again.
        radii.add(0f);
    }

    @Override
    public void invalidate() {
        // Redraws are skipped while the window lacks focus, and onWindowFocusChanged redraws once
        // focus returns.
        if(hasWindowFocus()){
            super.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // The constructor has already posted the runnable, so removing it first keeps a single
            // copy queued.
            handler.removeCallbacks(animator);
            handler.post(animator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending tick but leaves running true, so reattaching resumes the
        // animation.
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        fillPaint.setColor(color);
        strokePaint.setColor(strokeColor);
        for (int i = 0; i < alphas.size(); i++) {
            Integer alpha = alphas.get(i);
            fillPaint.setAlpha(alpha);
            strokePaint.setAlpha(alpha);
            double radius = radii.get(i);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (coreRadius + radius), fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (coreRadius + radius), strokePaint);

        }
    }

    private Handler handler = new Handler();
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < alphas.size(); i++) {
                Integer alpha = alphas.get(i);
                float radius = radii.get(i);
                if (radius + coreRadius < (maxWidth / 2)) {
                    // Alpha falls linearly across the growth span; with maxWidth 1380 and
                    // coreRadius 300 the span is 690 - 300 = 390, so radius 195 gives (1 - 0.5) *
                    // 255 = 127.
                    alpha = (int) ((1 - (radius * 1.0) / (maxWidth / 2 - coreRadius)) * 255);
                    alphas.set(i, alpha);
                    // Rings grow a fixed 3 px per tick, whatever diffuseWidth is.
                    radii.set(i, radius + 3);
                } else {
                    // A ring past the limit turns fully transparent and stays in the lists until
                    // it is evicted.
                    alphas.set(i, 0);
                }
            }

            float lastRadius = radii.get(radii.size() - 1);
            // diffuseWidth must not be 0, because this integer division would throw. With maxWidth
            // 1380 and diffuseWidth 3, the next ring starts once the newest reaches radius 460,
            // or once the newest stops growing, whichever comes first.
            if (lastRadius >= maxWidth / diffuseWidth || lastRadius + coreRadius >= maxWidth / 2) {
                alphas.add(255);
                radii.add(0f);
            }

            // The oldest ring is removed from both lists together to keep their indices aligned.
            if (radii.size() >= 10) {
                radii.remove(0);
                alphas.remove(0);
            }

            invalidate();
            // Reposting with a 1 ms delay makes the handler's message loop set the tick rate.
            handler.postDelayed(animator, 1);
        }
    };

    public void stop() {
        // running becomes false as well, so a later reattach does not restart the animation.
        handler.removeCallbacks(animator);
        running = false;
    }

    public void setColor(int color) {
        // Takes effect at the next onDraw, because no redraw is requested here.
        this.color = color;
    }

    public void setCoreColor(int coreColor) {
        this.coreColor = coreColor;
    }

    public void setCoreImage(int coreImage) {
        this.coreImage = BitmapFactory.decodeResource(getResources(), coreImage);
    }

    public void setCoreRadius(float coreRadius) {
        // Changes the ring growth limit and the span of the alpha fade on the next tick.
        this.coreRadius = coreRadius;
    }

    public float getCoreRadius() {
        return coreRadius;
    }

    public void setDiffuseWidth(int diffuseWidth) {
        this.diffuseWidth = diffuseWidth;
    }

    public void setMaxWidth(int maxWidth) {
        // Raises or lowers the growth limit and the spacing between rings from the next tick on.
        this.maxWidth = maxWidth;
    }
}
