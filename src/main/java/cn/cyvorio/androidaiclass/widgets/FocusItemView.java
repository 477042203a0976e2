/*
 * A banner tile that inflates a layout holding one image; bindBannerItem sizes that image, loads
 * the banner picture into it with rounded corners and a default icon, and makes a tap open the
 * banner's URL through the fragment's UI helper.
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

public class FocusItemView extends FrameLayout {
    private ImageView imageView;
    /**
     * The last bound banner. The click listener reads this field when the tap happens, so it
     * always acts on the most recent item passed to bindBannerItem.
     */
    private OnlineSelectedCourseIndexInfo.BannerItem bannerItem;


    public FocusItemView(Context context) {
        super(context);
        initView();
    }

    public FocusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Every constructor calls this, so imageView is set before bindBannerItem can run. The layout
     * must contain focus_item_image.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_focus_item, this);
        imageView = (ImageView) findViewById(R.id.focus_item_image);
    }


    public void bindBannerItem(final RecommendCourseFragment fragment, final OnlineSelectedCourseIndexInfo.BannerItem bannerItem) {
        this.bannerItem = bannerItem;
        // The size is set again on each bind, before the image load starts, using the two fixed
        // ratios.
        ParentViewUtil.setViewWidthByScreenRatio(imageView, 0.90933335F, 0.4222874F);
        // The corner size is 6 dp converted to pixels, so it scales with screen density.
        ImageFetcher.getInstance().displayWithDisplayer(this.bannerItem.image, new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(6.0F)), R.mipmap.teacher_recommend_head_banner_item_def_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null the same as an empty string, so a banner with no
                // URL makes the tap do nothing.
                if (TextUtils.isEmpty(FocusItemView.this.bannerItem.url))
                    return;
                ((UIFragmentHelper) fragment.getUIFragmentHelper()).openUrl(FocusItemView.this.bannerItem.url);
            }
        });
    }

}
