/*
 * Detects a vertical swipe over its children and reports it through OnScrollListener once per
 * status change. Each move is compared with the previous touch point. A step of more than 2 px
 * upward while in STATUS_BOTTOM, or downward while in STATUS_TOP, is intercepted, switches the
 * status to STATUS_SCROLL and calls the listener. The status never returns to TOP or BOTTOM here,
 * so the owner must call setViewScrollStatus after handling a slide or no further callbacks fire.
 * Without a listener it never intercepts.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solsabex.framework.clientlog.LogUtil;

public class EventInterceptLineaLayout extends LinearLayout {
    public static final String TAG = EventInterceptLineaLayout.class.getSimpleName();

    //记录上次滑动的坐标
    int lastX =0;
    int lastY =0;

    /**
     * Starts at STATUS_BOTTOM, so the first reportable swipe is upward.
     */
    public ViewScrollStatus viewScrollStatus = ViewScrollStatus.STATUS_BOTTOM;

    public OnScrollListener scrollListener;

    public EventInterceptLineaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public EventInterceptLineaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(){

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //如果应该穿透，就不对期进行拦截，直接继续向下对子控件进行分发
        boolean intercept = false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG,"  ACTION_DOWN ");
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // The delta is between consecutive events, not from the down point. Example: going
                // from 100 to 103 is 3 px and triggers, but a slow drag of 2 px steps never does.
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                if(Math.abs(deltaY) > 0){
                    if(y > lastY ){
                        //下滑
                        LogUtil.debug(TAG,"下滑:" + Math.abs(deltaY));

                        // At STATUS_TOP a downward step over 2 px intercepts, calls onSlideDown once
                        // and leaves STATUS_TOP. A 2 px step leaves the gesture to the children.
                        if (scrollListener != null && viewScrollStatus == ViewScrollStatus.STATUS_TOP) {
                            if (Math.abs(deltaY) > 2) {
                                intercept = true;
                                viewScrollStatus = ViewScrollStatus.STATUS_SCROLL;
                                scrollListener.onSlideDown();
                            }
                        } else {
                            intercept = false;
                        }

                    }else{
                        //上滑
                        LogUtil.debug(TAG,"上滑:" + Math.abs(deltaY));
                        // The upward mirror of the branch above. At STATUS_BOTTOM a step of more
                        // than 2 px intercepts and calls onSlideUp once.
                        if (scrollListener != null && viewScrollStatus == ViewScrollStatus.STATUS_BOTTOM) {
                            if (Math.abs(deltaY) > 2) {
                                intercept = true;
                                viewScrollStatus = ViewScrollStatus.STATUS_SCROLL;
                                scrollListener.onSlideUp();
                            }
                        } else {
                            intercept = false;
                        }
                    }
                }else{
                    intercept = false;
                }

                break;

            case MotionEvent.ACTION_UP:
                LogUtil.debug(TAG,"  ACTION_UP ");
                intercept = false;
                break;

            // Returns false like UP, and the last point is still updated below.
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug(TAG,"  ACTION_CANCEL ");

                break;
            default:
                break;
        }

        // Stored after every action so the next step is measured from this event.
        lastX = x;
        lastY = y;

        return intercept;
    }

    public interface OnScrollListener {
        void onSlideUp();

        void onSlideDown();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Only STATUS_TOP and STATUS_BOTTOM let a swipe be intercepted. Any other value, STATUS_SCROLL
     * included, leaves all moves to the children.
     */
    public enum ViewScrollStatus {
        STATUS_SCROLL,// 处于滚动状态
        STATUS_TOP,// 处于最顶部
        STATUS_TOP_TO_CHILD,//从顶部滚动到子View
        STATUS_BOTTOM,// 处于最底部
    }

    public void setViewScrollStatus(ViewScrollStatus viewScrollStatus){
        this.viewScrollStatus = viewScrollStatus;
    }

    public ViewScrollStatus getViewScrollStatus(){
        return viewScrollStatus;
    }

}
