/*
 * Recommended-course page built on the shared subject course list; loading and list data come from
 * the base class. Its list header holds a banner carousel and one ad image, both filled in
 * showCourseList from courseIndexInfo. The carousel advances every 3 seconds through delayed
 * main-thread messages with what == 1, and the mAutoScrolling flag gates each tick. One
 * page-change listener moves the indicator dots and also handles drags. A drag pauses auto-scroll
 * and disables pull-to-refresh, and any other scroll state resumes both.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.RecommendHeadChildBannerAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.OnlineSelectedCourseIndexInfo;
import cn.cyvorio.androidaiclass.utils.ParentViewUtil;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import java.util.List;

/**
 * desc: 推荐课程
 */
public class RecommendCourseFragment extends BaseSubjectCourseFragment {

    public static final String TAG = RecommendCourseFragment.class.getSimpleName();

    private View mHeadView;
    private View mBannerView;
    private ViewPager mBannerPager;
    private LinearLayout mHintPanel;
    private RecommendHeadChildBannerAdapter mBannerAdapter;

    /**
     * Checked by each scroll tick, so stopping takes effect even for a message that has already
     * been dequeued.
     */
    private boolean mAutoScrolling = true;
    private Handler mHandler;

    private View mAdsView;
    private ImageView mAdsImage;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadCourseData();
    }

    @Override
    public void onPreAction(int showType, int animType) {
        super.onPreAction(showType, animType);
        subjectId = 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Bound to the main looper so scroll ticks run on the UI thread, where the ViewPager may
        // be changed.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onAutoScrollMessage(msg);
            }
        };

        // Inflated without a parent because the course list adapter takes it as its header view
        // below.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_recommend_head, null);
        mBannerView = mHeadView.findViewById(R.id.view_head_banner);
        mBannerPager = (ViewPager) mHeadView.findViewById(R.id.vp_recommend_banner_pager);
        ParentViewUtil.setViewWidthByScreenRatio(mBannerPager, 1.0f, 0.384f);
        mHintPanel = (LinearLayout) mHeadView.findViewById(R.id.ll_recommend_banner_hint_panel);

        // This listener drives both the indicator dots and the pause/resume of auto-scroll.
        mBannerPager.setOnPageChangeListener(mPageChangeListener);
        courseAdapter.setHeaderView(mHeadView);
        mAdsView = mHeadView.findViewById(R.id.view_head_ads);
        mAdsImage = (ImageView) mHeadView.findViewById(R.id.iv_head_ads);
    }

    @Override
    protected void loadCourseData() {
        super.loadCourseData();
    }

    @Override
    protected void showCourseList() {
        super.showCourseList();
        if (courseIndexInfo.banners == null || courseIndexInfo.banners.size() <= 0) {
            mBannerView.setVisibility(View.GONE);
        } else {
            mBannerView.setVisibility(View.VISIBLE);
            // The banner adapter is created on the first data load only. Later loads swap the list
            // in and notify, and the current page stays where it is.
            if (mBannerAdapter == null) {
                mBannerAdapter = new RecommendHeadChildBannerAdapter(this);
                mBannerAdapter.setBanners(courseIndexInfo.banners);
                mBannerPager.setAdapter(mBannerAdapter);
                // Starts at position banners.size() instead of 0. With 3 banners that is item 3,
                // and onPageSelected maps it with 3 % 3 = 0, so the first dot is marked.
                mBannerPager.setCurrentItem(courseIndexInfo.banners.size());
            } else {
                mBannerAdapter.setBanners(courseIndexInfo.banners);
                mBannerAdapter.notifyDataSetChanged();
            }
            // With a single page there is nothing to rotate, so no dots are built and no scrolling
            // starts.
            if (mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
                showBannerHints(courseIndexInfo.banners);
                startAutoScroll();
            }
        }
        // Only the first ad entry is shown, even when the list holds more.
        if (courseIndexInfo.ads == null || courseIndexInfo.ads.isEmpty()) {
            mAdsView.setVisibility(View.GONE);
        } else {
            mAdsView.setVisibility(View.VISIBLE);
            ParentViewUtil.setViewWidthByScreenRatio(mAdsImage, 0.90933335f, 0.2170088f);
            ImageFetcher.getInstance().displayWithDisplayer(courseIndexInfo.ads.get(0).image,
                    new RoundedBitmapDisplayer(mAdsImage, UIUtils.dip2px(0.0f)),
                    R.mipmap.teacher_recommend_head_banner_item_def_icon);
            mAdsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ads.get(0) is read at click time, so after a refresh the click opens the
                    // newest ad's URL.
                    getUIFragmentHelper().openUrl(courseIndexInfo.ads.get(0).url);
                }
            });
        }
    }

    /** 装载Banner的hints */
    private void showBannerHints(List<OnlineSelectedCourseIndexInfo.BannerItem> banners) {
        // Cleared first so repeated data loads do not pile up extra dots.
        mHintPanel.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all dots, giving 3dp on each side, i.e. 6dp between
        // neighbours.
        layoutParams.leftMargin = UIUtils.dip2px(3.0f);
        layoutParams.rightMargin = layoutParams.leftMargin;
        for (int i = 0; i < banners.size(); ++i) {
            ImageView dotView = new ImageView(getActivity());
            dotView.setImageResource(R.drawable.pager_hint_dot);
            mHintPanel.addView(dotView, layoutParams);
            // Marks the first dot as a starting state; onPageSelected corrects it once a page
            // change is reported.
            if (i == 0) {
                dotView.setSelected(true);
            }
        }
    }

    /** 开始自动滚动 */
    private void startAutoScroll() {
        mAutoScrolling = true;
        // Dropping any pending tick first keeps at most one queued and restarts the 3-second wait.
        // Each refresh and each end of a scroll therefore pushes the next advance back.
        mHandler.removeMessages(1);
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(message, 3000);
    }

    /** 停止自动滚动 */
    private void stopAutoScroll() {
        mAutoScrolling = false;
        mHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        // mHandler is only set in initViews, so it can be null if the view was torn down before
        // that ran.
        if (mHandler != null) {
            stopAutoScroll();
        }
        super.onDestroyView();
    }


    private void onAutoScrollMessage(Message msg) {
        if (msg.what == 1) {
            try {
                if (!mAutoScrolling) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Moves one page forward. Reaching getCount() wraps to 0 without animation, e.g.
                // with a count of 6, item 5 becomes 6 and jumps to 0.
                int currentItem = mBannerPager.getCurrentItem();
                currentItem++;
                if (mBannerAdapter != null && currentItem == mBannerAdapter.getCount()) {
                    mBannerPager.setCurrentItem(0, false);
                } else {
                    mBannerPager.setCurrentItem(currentItem, true);
                }
                // Each tick schedules the next one, which keeps the rotation going until
                // stopAutoScroll clears the queue.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 3000);
            } catch (Exception e) {
                // If an exception is thrown before the reschedule, no further tick is queued until
                // startAutoScroll is called again.
                LogUtil.errorWithStack("devuser", e);
            }
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mHintPanel.getChildCount(); ++i) {
                View childView = mHintPanel.getChildAt(i);
                // Dots repeat by modulo, e.g. with 3 dots position 4 lights dot 1.
                if (i == position % mHintPanel.getChildCount()) {
                    childView.setSelected(true);
                } else {
                    childView.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the user drags the banner, pull-to-refresh is off so a sideways swipe is not
            // taken as a refresh. Settling or idle turns it back on and restarts the 3-second
            // timer.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                swipeRefreshLayout.setEnabled(false);
                stopAutoScroll();
            } else {
                swipeRefreshLayout.setEnabled(true);
                startAutoScroll();
            }
        }
    };
}
