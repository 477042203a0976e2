/*
 * A draggable box that holds one video SurfaceView, a name label and two mute icons. bindSurface
 * and unbindSurface swap the surface and the key it was bound for, which isBoundTo checks. Drags
 * move the view by calling layout directly, and the view is kept inside the Rect from setBound
 * once one has been set.
 */
package com.solsabex.live.rtc.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

/**
 * 连麦视频流View
 */
public class ConnectMicrophoneView extends RelativeLayout {


    /**
     * Finger position at ACTION_DOWN, in this view's coordinates. It is not updated on moves
     * because the view itself moves under the finger, so the finger's offset from the down point
     * is the distance still to move.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * 是否设置了边界
     */
    private boolean hasBound = false;

    /**
     * 绑定的流边界
     */
    private Rect bound;

    public ConnectMicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 学生姓名
     */
    private TextView studentNameView;
    /**
     * 禁用音频
     */
    private ImageView forbidAudioIcon;
    /**
     * 禁用视频
     */
    private ImageView forbidVideoIcon;

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.connect_microphone_view, this);
        studentNameView = (TextView) findViewById(R.id.tv_connect_student_name);
        forbidAudioIcon = (ImageView) findViewById(R.id.iv_forbid_audio);
        forbidVideoIcon = (ImageView) findViewById(R.id.iv_forbid_video);
    }

    public void setForbidAudioIconShow(boolean show) {
        if (show) {
            forbidAudioIcon.setVisibility(VISIBLE);
        } else {
            forbidAudioIcon.setVisibility(GONE);
        }
    }

    public void setForbidVideoIconShow(boolean show) {
        if (show) {
            forbidVideoIcon.setVisibility(VISIBLE);
        } else {
            forbidVideoIcon.setVisibility(GONE);
        }
    }

    /**
     * 设置边界
     *
     * @param bound
     */
    public void setBound(Rect bound) {
        if (bound == null) {
            return;
        }
        // Copies into a Rect owned by this view, so later changes to the caller's Rect do not move
        // the limits. A null argument keeps any earlier bound.
        if (this.bound == null) {
            this.bound = new Rect();
        }
        this.bound.set(bound);
        hasBound = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastTouchX);
                int dy = (int) (event.getY() - lastTouchY);
                moveBy(dx, dy);
                break;
        }
        // Returning true for every event, including the down, makes the following move events come
        // here.
        return true;
    }

    private void moveBy(int dx, int dy) {
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;

        // Each edge is clamped while keeping the size. With a bound from 0 to 300 and a width of
        // 100, a left of -20 becomes 0 and right becomes 100. When the view is wider or taller
        // than the bound, the right and bottom checks run last and win.
        if (hasBound) {
            if (left < bound.left) {
                left = bound.left;
                right = left + getWidth();
            }
            if (top < bound.top) {
                top = bound.top;
                bottom = top + getHeight();
            }

            if (right > bound.right) {
                right = bound.right;
                left = right - getWidth();
            }

            if (bottom > bound.bottom) {
                bottom = bound.bottom;
                top = bottom - getHeight();
            }
        }

        layout(left, top, right, bottom);
    }


    private String userKey;

    private SurfaceView surfaceView;

    public boolean isBoundTo(String key) {
        // Needs both a bound surface and a matching key. TextUtils.equals treats two nulls as
        // equal.
        return surfaceView != null && TextUtils.equals(userKey, key);
    }

    public void setStudentName(String name) {
        if (TextUtils.isEmpty(name)) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            studentNameView.setVisibility(INVISIBLE);
        } else {
            studentNameView.setText(name);
            studentNameView.setVisibility(VISIBLE);
        }
    }


    public void bindSurface(SurfaceView surface, String key) {
        // A null surface is ignored, and the current surface and key stay in place.
        if (surface == null) {
            return;
        }
        userKey = key;
        if (this.surfaceView != null) {
            removeView(this.surfaceView);
        }
        surfaceView = surface;
        // Index 0 puts the surface first in drawing order, so the name and icons inflated from the
        // layout draw over it.
        addView(surface, 0);
        setVisibility(VISIBLE);
    }

    public void unbindSurface() {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
        userKey = null;
        setForbidAudioIconShow(false);
        setForbidVideoIconShow(false);
        // Clears both icons and hides the view while keeping its space. It stays hidden until the
        // next bindSurface makes it visible.
        setVisibility(INVISIBLE);
    }
}
