/*
 * Pager adapter for a looping carousel of BannerItem entries shown inside a
 * RecommendCourseFragment. instantiateItem maps each pager position onto the list with modulo and
 * builds a fresh FocusItemViewWithBannerItem every time. destroyItem only detaches the view, and
 * nothing is kept for reuse. setBanners replaces the data without notifying the pager.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.cyvorio.androidaiclass.selectingCourse.RecommendCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.OnlineSelectedCourseIndexInfo;
import cn.cyvorio.androidaiclass.widgets.FocusItemViewWithBannerItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendHeadChildBannerAdapter extends PagerAdapter {

    /**
     * Filled by setBanners and read by getCount and instantiateItem.
     */
    private List<OnlineSelectedCourseIndexInfo.BannerItem> banners = new ArrayList<>();

    private RecommendCourseFragment fragment;

    public RecommendHeadChildBannerAdapter(RecommendCourseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null argument empties the carousel. The pager is not notified, so a change shows only once
     * the pager re-reads the count.
     */
    public void setBanners(List<OnlineSelectedCourseIndexInfo.BannerItem> banners) {
        this.banners.clear();
        if (null != banners) {
            this.banners.addAll(banners);
        }
    }

    @Override
    public int getCount() {
        // No banners give no pages and one banner gives a single fixed page. Otherwise positions
        // run effectively without end and wrap in instantiateItem.
        return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example, position 5 with 2 banners gives index 1. An empty list never gets here
        // because getCount returns 0.
        int index = position % banners.size();
        final OnlineSelectedCourseIndexInfo.BannerItem banner = banners.get(index);
        // A new view is built on every call, and destroyItem lets it go.
        FocusItemViewWithBannerItem bannerItemView = new FocusItemViewWithBannerItem(fragment.getContext());
        bannerItemView.bindBanner(fragment, banner);
        container.addView(bannerItemView);
        return bannerItemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
