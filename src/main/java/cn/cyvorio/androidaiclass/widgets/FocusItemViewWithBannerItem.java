/*
 * A banner cell for a carousel. It shows one banner item's picture with rounded corners, and when
 * tapped it opens the item's url through the fragment's UI helper. Every constructor inflates the
 * layout first, so bindBanner can be called at any point after construction.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.selectingCourse.RecommendCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.OnlineSelectedCourseIndexInfo;
import cn.cyvorio.androidaiclass.utils.ParentViewUtil;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

/**
 * 轮播ITEM构建类.
 *
 */

public class FocusItemViewWithBannerItem extends FrameLayout {

    /**
     * Assigned in initView, which every constructor calls, so it is non-null by the time
     * bindBanner runs.
     */
    private ImageView imageView;

    /**
     * The most recently bound item. The click listener reads this field when the tap happens, so
     * after a rebind, taps open the new item's url.
     */
    private OnlineSelectedCourseIndexInfo.BannerItem bannerItem;

    public FocusItemViewWithBannerItem(Context context) {
        super(context);
        initView();
    }

    public FocusItemViewWithBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusItemViewWithBannerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so the lookup on the next line searches this view's
        // own children.
        inflate(getContext(), R.layout.layout_focus_item, this);
        imageView = (ImageView) findViewById(R.id.focus_item_image);
    }

    public void bindBanner(final RecommendCourseFragment fragment, OnlineSelectedCourseIndexInfo.BannerItem bannerItem) {
        this.bannerItem = bannerItem;
        // Passes two fixed ratios to ParentViewUtil for the image view before the picture is
        // requested.
        ParentViewUtil.setViewWidthByScreenRatio(imageView, 0.90933335F, 0.4222874F);
        // Corner radius is 6dp converted to pixels by UIUtils. The mipmap resource is passed as
        // the default image for the load.
        ImageFetcher.getInstance().displayWithDisplayer(this.bannerItem.image, new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(6f)), R.mipmap.teacher_recommend_head_banner_item_def_icon);
        // Each bind replaces the previous listener, so at most one is attached at a time.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty url makes the tap do nothing.
                if (TextUtils.isEmpty(FocusItemViewWithBannerItem.this.bannerItem.url)) {
                    return;
                }
                ((UIFragmentHelper) fragment.getUIFragmentHelper()).openWebUrl(FocusItemViewWithBannerItem.this.bannerItem.url);
            }
        });
    }

}
