/*
 * Extends RecyclerView to report, once scrolling settles, which child view now sits first in the
 * layout. onScrollStateChanged waits for the idle state, takes child 0 and calls the listener only
 * when that view differs from the one last reported. The mIsScrollStateChanged flag gates this:
 * setIsScrollStateChanged(true) mutes the callback, and the next ACTION_UP in onTouchEvent clears
 * it, so a drag that then settles is reported.
 */
package cn.cyvorio.scanthing.photoProcessing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.clientlog.LogUtil;

public class HorizontalRecyclerView extends RecyclerView {
    private OnItemScrollChangeListener scrollListener;

    private View currentView;//跟踪当前的View

    private boolean mIsScrollStateChanged = false;//为 true 时静止后不调用回调

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        scrollListener = listener;
    }

    public void setIsScrollStateChanged(boolean b) {
        mIsScrollStateChanged = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            //手指抬起的时候, 设置 mIsScrollStateChanged 为 false
            //这样 onScrollStateChanged 才能调用回调
            mIsScrollStateChanged = false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LogUtil.debug("scandev","mIsScrollStateChanged: "+mIsScrollStateChanged);
        //当滑动状态发生变化, 且当前状态为静止, 且 mIsScrollStateChanged 为 false 时调用回调
        if (state == RecyclerView.SCROLL_STATE_IDLE && !mIsScrollStateChanged) {
            // Child 0 is the first view in layout order, which may be partly scrolled out of
            // sight.
            View newView = getChildAt(0); // RecyclerView 的第一个子View
            LogUtil.debug("scandev","newView: "+newView+",mCurrentView: "+currentView);
            // Compared by View instance; because views are recycled, the same instance can later
            // stand for another adapter position.
            if (scrollListener != null && newView != null && newView != currentView) {
                currentView = newView;
                scrollListener.onItemScrollChange(newView, getChildAdapterPosition(newView));
                LogUtil.debug("scandev","getChildAdapterPosition(mCurrentView): "+getChildAdapterPosition(currentView));
            }
        }
    }

    public interface OnItemScrollChangeListener {
        void onItemScrollChange(View view, int position);
    }
}
