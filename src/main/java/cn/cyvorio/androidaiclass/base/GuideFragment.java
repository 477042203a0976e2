/*
 * Shows a three-page onboarding pager of images with matching indicator dots, and an enter button
 * that appears only on the last page. Views are bound through AttachViewId. The pages are built
 * before the adapter is set, because the adapter reads the page list. Skip and enter both store
 * the first_enter_<versionCode> preference as false and then notify the optional finish listener.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends UIFragment {
    /**
     * Called when the user leaves the guide through either skip or enter.
     */
    public interface OnFinishListener {
        void onFinish();
    }
    @AttachViewId(R.id.guide_skip)
    View skipView;
    @AttachViewId(R.id.guide_enter)
    View enterView;
    @AttachViewId(R.id.guide_pager)
    ViewPager viewPager;
    @AttachViewId(R.id.guide_indicator1)
    View indicatorView1;
    @AttachViewId(R.id.guide_indicator2)
    View indicatorView2;
    @AttachViewId(R.id.guide_indicator3)
    View indicatorView3;
    /**
     * Entry i is the dot for page i. onPageSelected walks this array, so its length should match
     * the page count.
     */
    private View[] indicators;
    private OnFinishListener onFinishListener;
    /**
     * One page is inflated per entry. Three images pair with the three indicator views.
     */
    private int[] guideImages = {R.mipmap.guide_a,R.mipmap.guide_b,R.mipmap.guide_c};
    private List<View> pageViews = new ArrayList<View>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_guide, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // initPages must run before setAdapter, since getCount and instantiateItem read pageViews.
        initPages();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views stay cached in pageViews, so a destroyed page can be re-added later by
                // instantiateItem.
                container.removeView(pageViews.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity comparison is enough.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected position is marked. For example, position 1 selects
                // indicatorView2 and clears the other two.
                for (int i = 0; i < indicators.length; i++) {
                    indicators[i].setSelected(i == position);
                }
                // With three pages, enter is shown only at position 2. INVISIBLE keeps its layout
                // space, so nothing shifts.
                if (position == pageViews.size() - 1) {
                    enterView.setVisibility(View.VISIBLE);
                } else {
                    enterView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key embeds the version code, so version 42 writes first_enter_42 and each
                // version code gets its own flag.
                AppPreferences.putBoolean(String.format("first_enter_%s", VersionUtils.getVersionCode(getActivity())), false);
                // The preference is written even when no listener is set.
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.putBoolean(String.format("first_enter_%s", VersionUtils.getVersionCode(getActivity())), false);
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
    }

    private void initPages() {
        indicators = new View[]{indicatorView1, indicatorView2, indicatorView3};
        // The first dot is preselected because ViewPager does not report the initial page 0
        // through onPageSelected.
        indicatorView1.setSelected(true);
        for (int i = 0; i < guideImages.length; i++) {
            // Inflated with no parent, so the layout's root must be an ImageView for this cast.
            ImageView view = (ImageView) View.inflate(getActivity(), R.layout.guide_paper, null);
            view.setImageResource(guideImages[i]);
            pageViews.add(view);
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
