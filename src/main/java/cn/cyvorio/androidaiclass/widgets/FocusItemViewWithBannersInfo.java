/*
 * A horizontal banner cell built from a BannersInfo. Binding loads the picture only when its url
 * differs from the one last loaded. It also hooks the ExposureLayout so that showing the banner
 * logs an event, and makes a tap open the banner url and log a second event. This view's tag holds
 * the last loaded picUrl, while the ExposureLayout's tag holds the bound BannersInfo. Both events
 * report the position passed to bindBanner and the picUrl.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.MainActivity;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.selectingCourse.ParentBaseSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.BannersInfo;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

/**
 * 轮播ITEM构建类.
 *
 */

public class FocusItemViewWithBannersInfo extends LinearLayout {

    private ImageView imageView;
    /**
     * Looked up from the inflated layout. bindBanner checks it for null before wiring exposure
     * logging.
     */
    private ExposureLayout exposureLayout;

    /**
     * The most recently bound banner. The click listener reads this field at tap time.
     */
    private BannersInfo bannersInfo;

    public FocusItemViewWithBannersInfo(Context context) {
        super(context);
        initView();
    }

    public FocusItemViewWithBannersInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusItemViewWithBannersInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Orientation is set before inflating, so the inflated children are laid out horizontally.
        setOrientation(HORIZONTAL);
        // The layout is attached to this view, which lets the following lookups find its children.
        inflate(getContext(), R.layout.parent_layout_focus_item, this);
        imageView = (ImageView) findViewById(R.id.focus_item_image);
        exposureLayout = (ExposureLayout)findViewById(R.id.exposure_layout);
    }

    public void bindBanner(final ParentBaseSubjectCourseFragment fragment,
                           BannersInfo bannersInfo, final int position) {
        this.bannersInfo = bannersInfo;
        // The view's tag holds the last loaded picUrl. Rebinding the same url skips the reload. A
        // null tag means the first bind, which loads with 6dp corners. A different url reloads
        // with the same 6dp corners. A non-String tag is never replaced, so
        // no image is loaded for it.
        Object tag = getTag();
        if (null == tag) {
            ImageFetcher.getInstance().displayWithDisplayer(this.bannersInfo.picUrl,
                    new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(6f)),
                    R.mipmap.teacher_recommend_head_banner_item_def_icon);
            setTag(this.bannersInfo.picUrl);
        } else if (tag instanceof String) {
            if (!TextUtils.equals((String) tag, this.bannersInfo.picUrl)) {
                ImageFetcher.getInstance().displayWithDisplayer(this.bannersInfo.picUrl,
                        new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(6f)),
                        R.mipmap.teacher_recommend_head_banner_item_def_icon);
                setTag(this.bannersInfo.picUrl);
            }
        }

        // If either the layout or the fragment is null, no exposure listener is set for this bind.
        if (null != exposureLayout && null != fragment) {
            exposureLayout.setFragment(fragment);
            // This tag stores the whole banner on the exposure layout. It is separate from this
            // view's own tag, which holds only the picUrl.
            exposureLayout.setTag(this.bannersInfo);
            exposureLayout.setExposureListener(fragment, new ExposureLayout.ExposureListener() {

                @Override
                public void onExposure(Object o) {
                    // Built fresh on each exposure. For position 2, "place" is "2" and "url" is
                    // the banner's picUrl, not its click url.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("place", position + "");
                    // Here bannersInfo is the bindBanner parameter, so this logs the banner bound
                    // when the listener was created.
                    hashMap.put("url", bannersInfo.picUrl);
                    BoxLogUtils.logEvent("hzxx3278", hashMap, true);
                }

            });
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the only-view mode of a MainActivity host, the tap shows the sign-in
                // scene and returns. No url is opened and no click event is logged.
                if (Utils.isOnlyViewMode(fragment) && null != fragment && null != fragment.getActivity() && fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity)fragment.getActivity()).gotoScene(MainActivity.SCENE_LOGIN);
                    return;
                }

                // A null or empty url ends the tap before anything is opened or logged.
                if (TextUtils.isEmpty(FocusItemViewWithBannersInfo.this.bannersInfo.url)) {
                    return;
                }
                ((UIFragmentHelper) fragment.getUIFragmentHelper()).openWebUrl(FocusItemViewWithBannersInfo.this.bannersInfo.url);

                // The click event is logged only after openWebUrl returns. It carries the same
                // place and picUrl pair as the exposure event.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("place", position + "");
                hashMap.put("url", bannersInfo.picUrl);
                BoxLogUtils.logEvent("hzxx3279", hashMap, true);
            }
        });
    }

}
