/*
 * Wraps a SeekBar inflated from a layout, gives it a rescaled bitmap thumb, and overlays small dot
 * views that mark percentage positions along the bar. Callers store positions with setKeyPoints
 * and then call showKeyPoints. showKeyPoints waits until the view has been laid out, then places
 * the dots using its measured width.
 */
package com.solsabex.live.rtc.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSeekBarView extends FrameLayout {
    private Context context;
    private SeekBar seekBar;
    private int keyPointSize;
    /**
     * Copy-on-write list, so the posted layout pass can iterate it while setKeyPoints replaces its
     * contents.
     */
    private List<Integer> keyPoints = new CopyOnWriteArrayList<>();
    /**
     * Set by the first showKeyPoints call that posts work. Nothing in this class clears it, so
     * later calls return without adding dots again.
     */
    private boolean keyPointsPending = false;

    public VideoSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public VideoSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_video_seekbar, this, true);
        this.seekBar = view.findViewById(R.id.seekBar);
        this.keyPointSize = UIUtils.dipToPx(7.0F);
        this.seekBar.setThumb(getThumb());
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * A null or empty list is ignored and the earlier points stay. Otherwise the stored points are
     * replaced by the given ones.
     */
    public void setKeyPoints(List<Integer> keyPoints) {
        if (keyPoints == null || keyPoints.size() == 0) return;
        if (this.keyPoints.size() > 0) {
            this.keyPoints.clear();
        }
        this.keyPoints.addAll(keyPoints);
    }


    public void showKeyPoints() {
        if (keyPoints.size() == 0) return;
        if (keyPointsPending) {
            return;
        }
        keyPointsPending = true;
        // Posting defers the work until after layout, when getWidth returns the laid-out width
        // rather than zero.
        post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = VideoSeekBarView.this.getWidth();
                for (int keyPoint : keyPoints) {
                    // Values outside 0 to 100 are skipped, since each one is read as a percentage
                    // of the width.
                    if (keyPoint < 0 || keyPoint > 100) continue;
                    View child = new View(context);
                    child.setBackgroundResource(R.drawable.video_seek_bar_key_potint);
                    // Each dot is a square keyPointSize pixels wide. For example, with a width of
                    // 400 px, keyPoint 50 and a 20 px dot, leftMargin = 50*400/100 - 10 = 190, so
                    // the dot's centre lands at 200 px.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(keyPointSize, keyPointSize);
                    // 按百分比定位，并让点的中心对齐该位置
                    lp.leftMargin = (int) (keyPoint * parentWidth * 1.f / 100 - keyPointSize * 1.f / 2);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    addView(child, lp);
                }
                invalidate();
            }
        });
    }

    /**
     * Decodes the resource and rescales it to 60 by 40 dp. A bitmap with no density gets the
     * display's density, so it is not scaled again when drawn.
     */
    private Drawable getThumb() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_seek_bar_btn);
        bitmap = Bitmap.createScaledBitmap(bitmap, UIUtils.dipToPx(60.0F), UIUtils.dipToPx(40.0F), true);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        if (drawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            drawable.setTargetDensity(this.getResources().getDisplayMetrics());
        }
        return drawable;
    }
}
