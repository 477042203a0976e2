/*
 * Displays one course entry as a vertical block containing a title, a date, a price, a sale
 * status, and a row of round avatar images. init inflates course_item_view into this view and
 * caches the child views, the color used for the on-sale label, and the original sale-time colors.
 * setCourseInfo fills every field and can be called again on the same instance. A tap opens the
 * course url through the fragment's UIFragmentHelper and then logs a click event, so setFragment
 * must be called for taps to do anything.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course.CourseInfo;
import cn.cyvorio.androidaiclass.widgets.RadiusBackgroundColorSpan;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

public class SelectCourseItemView extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView dateView;
    private TextView priceView;
    private TextView saleTimeView;
    private LinearLayout imageContainer;

    private Resources resources;
    private UIFragment fragment;
    private int hotColor;
    /**
     * This keeps the sale-time colors from the inflated layout so the text can be restored after
     * the on-sale color has been applied.
     */
    private ColorStateList saleTimeColors;
    private int imageSize;
    private CourseInfo courseInfo;

    public SelectCourseItemView(final Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context);
    }

    public SelectCourseItemView(final Context context, AttributeSet attributeSet,int i){
        super(context, attributeSet,i);
        init(context);
    }


    private void init(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.course_item_view,this,true);
        this.setOrientation(VERTICAL);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the item fills the parent's
        // width and wraps its content height.
        this.setLayoutParams(new RelativeLayout.LayoutParams(-1,-2));

        bindViews();

        resources = this.context.getResources();
        hotColor = resources.getColor(R.color.color_ff571d);
        saleTimeColors = saleTimeView.getTextColors();

        imageSize = UIUtils.dip2px(35f);

    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_date);
        priceView = findViewById(R.id.tv_price);
        saleTimeView = findViewById(R.id.tv_sale_time);
        imageContainer = findViewById(R.id.ll_image);

        // A tap does nothing unless a fragment, a course, and a non-empty url are all present. The
        // click event is logged only after the url has been opened.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(fragment != null && courseInfo != null && !TextUtils.isEmpty(courseInfo.url)){
                    UIFragmentHelper uiFragmentHelper = (UIFragmentHelper)fragment.getUIFragmentHelper();
                    uiFragmentHelper.openWebUrl(courseInfo.url);
                    reportClick();
                }
            }
        });
    }

    /**
     * courseInfo is non-null whenever this runs, because the click handler checks it before
     * calling.
     */
    private void reportClick() {
        HashMap<String,String> map = new HashMap<>();
        map.put("event","1");
        map.put("coursenumber",courseInfo.courseNumber);

        BoxLogUtils.logEvent("aizbk707",map, true);
    }

    public void setFragment(UIFragment fragment) {
        this.fragment = fragment;
    }

    public void setCourseInfo(CourseInfo courseInfo){
        // A null course returns early, which leaves the previous content and the previous
        // courseInfo in place.
        if(courseInfo == null){
            return;
        }
        this.courseInfo = courseInfo;

        // The subject name is placed in front of the title, and the span covers only those leading
        // characters. For example, a 2-character subject gives a span over indices 0 and 1, and
        // the title after it keeps plain styling.
        String star = this.courseInfo.getSubjectName();
        SpannableString titleSpan = new SpannableString(star + this.courseInfo.title);

        RadiusBackgroundColorSpan span = new RadiusBackgroundColorSpan(
                com.cyvorio.base.utils.UIUtils.dip2px(11f),
                com.cyvorio.base.utils.UIUtils.dip2px(4f), Color.parseColor("#ffffff"),
                Color.parseColor("#47b3ff"));
        span.setSpacing(com.cyvorio.base.utils.UIUtils.dip2px(0f),com.cyvorio.base.utils.UIUtils.dip2px(4f),
                com.cyvorio.base.utils.UIUtils.dip2px(3f),com.cyvorio.base.utils.UIUtils.dip2px(3.5f));
        titleSpan.setSpan(span, 0, star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        titleView.setText(titleSpan);
        dateView.setText(this.courseInfo.getTimeRange());
        priceView.setText(this.courseInfo.getPriceText());

        // An on-sale course shows the fixed label in hotColor. Otherwise the sale time text
        // appears with the cached original colors, which undoes the hot color if this view
        // previously showed a course that was on sale.
        if(this.courseInfo.isOnSale()){
            saleTimeView.setText("火热报名中");
            saleTimeView.setTextColor(hotColor);
        }else {
            saleTimeView.setText(this.courseInfo.getSaleTimeText());
            saleTimeView.setTextColor(saleTimeColors);
        }

        if(this.courseInfo.hasAvatars()){
            // Old avatars are removed before new ones are added, so refilling a reused item does
            // not stack images. When a course has no avatars, the old children stay in place but
            // the container is hidden.
            if(imageContainer.getChildCount() > 0){
                imageContainer.removeAllViews();
            }
            for (String url:this.courseInfo.avatarUrls) {
                // Each avatar gets a square of imageSize on each side with a right margin of
                // UIUtils.dip2px(4f), and is added in list order.
                LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
                layoutParams.setMargins(0,0, UIUtils.dip2px(4f),0);

                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageContainer.addView(imageView, layoutParams);

                ImageFetcher.getInstance().displayWithDisplayer(url, new RoundDisplayer(imageView),
                        R.drawable.default_img);
            }
            imageContainer.setVisibility(View.VISIBLE);
        }else {
            imageContainer.setVisibility(View.GONE);
        }

    }


}
