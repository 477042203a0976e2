/*
 * Card view that shows one OnSalesInfo offer and logs its exposure and clicks. init inflates the
 * layout, converts the tag dimensions, styles the card and finds the child views. setOnSaleInfo
 * then binds an offer, using either a limited layout with a remaining count and progress bar or a
 * plain layout with tag chips. A click opens the offer's jumpUrl through the fragment given to
 * setFragment and logs a click event, while logExposure logs an exposure event when called from
 * outside.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.services.ParentUIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.OnSalesInfo;
import cn.cyvorio.androidaiclass.utils.ParentUtils;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.List;

public class SelectCourseOnSaleView extends CardView {

    private Context context;
    private ParentUIFragment fragment;

    /**
     * Holds the last offer passed to setOnSaleInfo. The click handler and logExposure both do
     * nothing while it is null.
     */
    private OnSalesInfo saleInfo;

    private ImageView image;
    private TextView titleView;
    private LinearLayout tagsLayout;
    private TextView countView;
    private TextView logoView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView useView;
    private ProgressBar progressBar;

    private Resources resources;

    /**
     * Tag chip colour and spacing are resolved once in init and reused for every chip built in
     * setOnSaleInfo.
     */
    private int tagTextColor;
    private int tagPaddingH;
    private int tagPaddingV;
    private int tagMarginLeft;

    public SelectCourseOnSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectCourseOnSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean hasLogged = false;

    /**
     * Filled only on the first logExposure call that has an offer, so later calls send the event
     * and adid values stored at that time.
     */
    HashMap<String, String> logParams = new HashMap<>();

     public void logExposure() {
         if (saleInfo == null) {
             return;
         }

         if (logParams.size() == 0) {
             logParams.put("event", "2");
             logParams.put("adid", saleInfo.adId);
         }

         // The event name depends on whether the offer is limited, split the same way as in
         // logClick.
         if (saleInfo.isLimited()) {
             BoxLogUtils.logEvent("aizbk702", logParams, true);
         } else {
             BoxLogUtils.logEvent("aizbk704", logParams, true);
         }
     }

    private void init(Context context) {
        this.context = context;
        // Inflating with attachToRoot true places the layout's children inside this card, so
        // findViews can look them up on this view.
        LayoutInflater.from(context).inflate(R.layout.select_course_onsale_view, this, true);

        resources = context.getResources();
        tagTextColor = resources.getColor(R.color.color_f96e74);
        tagPaddingH = UIUtils.dip2px(7.0f);
        tagPaddingV = UIUtils.dip2px(3.0f);
        tagMarginLeft = UIUtils.dip2px(5.0f);

        setupCard(this.context);
        findViews();
    }

    private void setupCard(Context context) {
        // setElevation exists only from API 21, so older versions rely on the card elevation set
        // next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(UIUtils.dip2px(8.0f));
        }
        setCardElevation(UIUtils.dip2px(2.5f));
        setMaxCardElevation(UIUtils.dip2px(2.5f));
        setUseCompatPadding(true);
        setCardBackgroundColor(context.getResources().getColor(R.color.white));
        setRadius(UIUtils.dip2px(8.0f));
    }

    private void findViews() {
        image = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.tv_title);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);
        countView = (TextView) findViewById(R.id.tv_count);
        logoView = (TextView) findViewById(R.id.tv_logo);
        priceView = (TextView) findViewById(R.id.tv_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        // This replaces the paint's existing flags with strike-through plus anti-aliasing.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        useView = (TextView) findViewById(R.id.tv_use);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // A click does nothing until both setFragment and setOnSaleInfo have run, and an offer
        // with an empty jumpUrl is neither opened nor logged.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (fragment != null && saleInfo != null) {
                    if (!TextUtils.isEmpty(saleInfo.jumpUrl)) {
                        fragment.openWebViewFragment(saleInfo.jumpUrl);
                        logClick();
                    }
                }
            }
        });
    }

    private void logClick() {
        // A fresh map is built on each click, so the adid always comes from the offer currently
        // bound.
        HashMap<String, String> map = new HashMap<>();
        map.put("event", "1");
        map.put("adid", saleInfo.adId);
        if (saleInfo.isLimited()) {
            BoxLogUtils.logEvent("aizbk703", map, true);
        } else {
            BoxLogUtils.logEvent("aizbk705", map, true);
        }
    }

    public void setFragment(ParentUIFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnSaleInfo(OnSalesInfo saleInfo) {
        // A null offer is ignored, and the view keeps showing the previous offer.
        if (saleInfo == null) {
            return;
        }
        this.saleInfo = saleInfo;

        // The view tag caches the last image URL so that rebinding the same offer skips the
        // reload: binding URL X and then X again loads once, while X and then Y loads twice. A tag
        // that is not a String prevents any load.
        Object tag = getTag();
        if (tag == null) {
            ImageFetcher.getInstance().loadImage(saleInfo.imageUrl, new RoundedBitmapDisplayer(image, UIUtils.dip2px(6.0f)), R.drawable.default_img);
            setTag(saleInfo.imageUrl);
        } else {
            if (tag instanceof String) {
                String url = (String) tag;
                if (!TextUtils.equals(url, saleInfo.imageUrl)) {
                    ImageFetcher.getInstance().loadImage(saleInfo.imageUrl, new RoundedBitmapDisplayer(image, UIUtils.dip2px(6.0f)), R.drawable.default_img);
                    setTag(saleInfo.imageUrl);
                }
            }
        }

        titleView.setText(saleInfo.title);

        if (this.saleInfo.isLimited()) {
            tagsLayout.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            countView.setVisibility(VISIBLE);
            countView.setText(resources.getString(R.string.left_count_format, this.saleInfo.leftCount));
            // Progress outside 0 to 100 is shown as 80, so -5 and 120 both display 80, while 45
            // displays 45.
            if (this.saleInfo.progress < 0 || this.saleInfo.progress > 100) {
                progressBar.setProgress(80);
            } else {
                progressBar.setProgress(this.saleInfo.progress);
            }
        } else {
            tagsLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            countView.setVisibility(GONE);
            List<String> tags = this.saleInfo.tags;
            // Chips from an earlier bind are removed before new ones are added, because a rebound
            // view keeps its children.
            if (tagsLayout.getChildCount() > 0) {
                tagsLayout.removeAllViews();
            }
            // Empty tag strings are skipped. Every chip gets a left margin, so the first chip is
            // also offset from the layout edge.
            for (String tagText : tags) {
                if (TextUtils.isEmpty(tagText)) {
                    continue;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(tagMarginLeft, 0, 0, 0);
                TextView tagView = new TextView(context);
                tagView.setBackgroundResource(R.drawable.bg_ffe8e8_border_f96e74_corner_3dp);
                tagView.setTextColor(tagTextColor);
                tagView.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
                tagView.setLayoutParams(params);
                tagView.setTextSize(10);
                tagView.setText(tagText);
                tagsLayout.addView(tagView, params);
            }
        }

        // A price of zero hides both the price and the logo beside it.
        if (this.saleInfo.price == 0) {
            logoView.setVisibility(GONE);
            priceView.setVisibility(GONE);
        } else {
            logoView.setVisibility(VISIBLE);
            priceView.setVisibility(VISIBLE);
            priceView.setText(ParentUtils.formatPrice(this.saleInfo.price));
        }
        // The struck-through original price shows only when it is non-zero and differs from the
        // current price: 199 against 99 shows it, and 99 against 99 hides it.
        if (this.saleInfo.originalPrice == 0 || this.saleInfo.originalPrice == this.saleInfo.price) {
            originalPriceView.setVisibility(GONE);
        } else {
            originalPriceView.setVisibility(VISIBLE);
            originalPriceView.setText(resources.getString(R.string.rmb_format, ParentUtils.formatPrice(this.saleInfo.originalPrice)));
        }

        // An empty useText leaves whatever text the view already had, from the layout or an
        // earlier bind.
        if (!TextUtils.isEmpty(this.saleInfo.useText)) {
            useView.setText(this.saleInfo.useText);
        }
    }
}
