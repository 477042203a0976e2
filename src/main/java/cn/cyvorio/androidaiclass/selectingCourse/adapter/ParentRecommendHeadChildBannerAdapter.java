/*
 * Pager adapter for a looping carousel of BannersInfo entries. With two or more banners, getCount
 * reports Integer.MAX_VALUE so the pager can scroll without end, and instantiateItem maps each
 * position back onto the list with modulo. destroyItem detaches views and queues them, and
 * instantiateItem rebinds a queued view before building a new one. setBanners replaces the data
 * silently, while updateBanners replaces it and notifies the pager.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.cyvorio.androidaiclass.selectingCourse.ParentBaseSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.BannersInfo;
import cn.cyvorio.androidaiclass.widgets.FocusItemViewWithBannersInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ParentRecommendHeadChildBannerAdapter extends PagerAdapter {

    private final List<BannersInfo> banners = new ArrayList<>();

    private final ParentBaseSubjectCourseFragment fragment;

    /**
     * Holds views that destroyItem has detached. instantiateItem takes from the head, so a view is
     * reused only after it has left the container.
     */
    private final LinkedList<View> recycledViews = new LinkedList<>();

    public ParentRecommendHeadChildBannerAdapter(ParentBaseSubjectCourseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null argument leaves the list empty. No notifyDataSetChanged is sent here; updateBanners
     * is the variant that notifies.
     */
    public void setBanners(List<BannersInfo> banners) {
        this.banners.clear();
        if (null != banners) {
            this.banners.addAll(banners);
        }
    }

    @Override
    public int getCount() {
        // For example, 0 banners give 0 pages, 1 gives 1 page, and 3 give Integer.MAX_VALUE
        // positions.
        return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example, position 7 with 3 banners gives index 1. An empty list never reaches this
        // division because getCount then returns 0.
        int index = position % banners.size();
        final BannersInfo banner = banners.get(index);
        FocusItemViewWithBannersInfo bannerItemView;
        if (recycledViews.size() > 0) {
            bannerItemView = (FocusItemViewWithBannersInfo) recycledViews.removeFirst();
        } else {
            bannerItemView = new FocusItemViewWithBannersInfo(fragment.getContext());
        }
        // The view gets the wrapped list index, not the raw pager position.
        bannerItemView.bindBanner(fragment, banner, index);
        container.addView(bannerItemView);
        return bannerItemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    public void updateBanners(List<BannersInfo> bannerItems) {
        banners.clear();
        if (null != bannerItems) {
            banners.addAll(bannerItems);
        }
        notifyDataSetChanged();
    }
}
