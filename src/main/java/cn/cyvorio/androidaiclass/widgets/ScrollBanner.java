/*
 * Image carousel built from a ViewPager, a row of dots and optional timed auto-advance. The
 * adapter reports a large virtual page count so swiping seems endless. setImageUrls builds the
 * adapter, sizes the pager, starts near the middle of the virtual range, rebuilds the dots and
 * installs a page listener. That listener maps each virtual position to an image index with modulo
 * imageCount, keeps the dots in sync and notifies the page listener. It also stops auto-scroll
 * while the user drags and restarts it when the pager is idle. Advances are posted with a delay
 * through UiThreadHandler, and stopAutoScroll cancels them with cancelPosted.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.List;

public class ScrollBanner extends FrameLayout {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private List<String> imageUrls;
    private int dotSize;
    private int dotSpacing;
    /**
     * Number of real images; each virtual position is reduced modulo this value.
     */
    private int imageCount;
    private int autoScrollInterval = 3;
    /**
     * Page count given to the adapter when there is more than one image.
     */
    private final int virtualCount = 50000;
    private OnBannerItemClickListener itemClickListener;
    private OnBannerPageChangedListener pageChangedListener;
    /**
     * Passed to Glide's RoundedCorners for each page; setBannerRadius changes it only for pages
     * created afterwards.
     */
    private int cornerRadius = UIUtils.dpToPx(6f);
    /**
     * False by default, so auto-advance needs setCanAutoScroll(true). Read both by startAutoScroll
     * and when the pager returns to idle.
     */
    private boolean canAutoScroll;


    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.auto_scroll_banner, this, true);
        viewPager = findViewById(R.id.banner_view);

        dotContainer = findViewById(R.id.ll_banner_container);
        dotSize = UIUtils.dip2px(context, 6);
        dotSpacing = UIUtils.dip2px(context, 6);
    }

    /**
     * Ignores null or empty lists and keeps any previous banner. The pager height is size * ratio;
     * for example, size 300 and ratio 0.5 give 150.
     */
    public void setImageUrls(List<String> imageUrls, float size, float ratio) {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        this.imageCount = imageUrls.size();
        this.imageUrls = imageUrls;
        viewPager.setAdapter(new AutoViewPagerAdapter());
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        float layoutHeight = ratio * size;
        layoutParams.height = (int) (layoutHeight);
        viewPager.setLayoutParams(layoutParams);
        // Starts at the largest multiple of imageCount at or below 25000, so the first image shows
        // and the user can swipe both ways. Example: imageCount 3 gives 25000 - 1 = 24999, and
        // 24999 % 3 = 0.
        viewPager.setCurrentItem((50000 / 2) - ((50000 / 2) % imageCount));
        initDots();
        // Clears earlier listeners, so calling setImageUrls again does not stack duplicate
        // listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int index = 0; index < dotContainer.getChildCount(); index++) {
                    // Exactly one dot, the one at i % imageCount, is selected.
                    dotContainer.getChildAt(index).setSelected(i % imageCount == index);

                }
                if (pageChangedListener != null) {
                    pageChangedListener.onPageChanged(i % imageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    // A user drag or a settling animation cancels the pending advance. When the
                    // pager becomes idle, the next advance is posted again if allowed, and this is
                    // what schedules the next step after each automatic page change.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                    case ViewPager.SCROLL_STATE_SETTLING:
                        stopAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (canAutoScroll) {
                            startAutoScroll();
                        }
                        break;
                }
            }
        });
    }


    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    public void stopAutoScroll() {
        UiThreadHandler.cancelPosted();
    }

    public void startAutoScroll() {
        // Cancels first, so repeated calls do not schedule extra advances.
        stopAutoScroll();
        if (canAutoScroll) {
            UiThreadHandler.postSingleDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves forward one virtual page after 3000 ms. The large virtual count lets
                    // it continue from the last image to the first.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }, 3000);
        }
    }

    /**
     * Creates one selector-backed dot per image. Outer dots get a full dotSpacing on their outer
     * side and inner gaps are two halves, so each gap between dots equals dotSpacing. The first
     * dot starts selected to match the initial page.
     */
    private void initDots() {
        dotContainer.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            View dotView = new View(context);
            dotView.setBackgroundResource(R.drawable.banner_dot_bg_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.leftMargin = i == 0 ? dotSpacing : dotSpacing / 2;
            layoutParams.rightMargin = i == imageCount - 1 ? dotSpacing : dotSpacing / 2;
            layoutParams.topMargin = dotSpacing / 2;
            layoutParams.bottomMargin = dotSpacing / 2;
            dotContainer.addView(dotView, layoutParams);
        }
        dotContainer.getChildAt(0).setSelected(true);
    }

    public void setBannerItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setBannerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setBannerPagedChangedListener(OnBannerPageChangedListener listener) {
        pageChangedListener = listener;
    }


    class AutoViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single image gets one page, so it cannot be swiped; more images get the virtual
            // count.
            return imageCount == 1 ? 1 : virtualCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page key is the view itself, as returned by instantiateItem.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual position to the real image; for example, position 24999 with 3
            // images gives 0.
            int realPosition = position % imageCount;
            // Each position inflates a new page view, which destroyItem removes again.
            View itemView = LayoutInflater.from(context).inflate(R.layout.auto_scroll_banner_item, null);
            ImageView imageView = itemView.findViewById(R.id.civ_pic);
            Glide.with(BaseApp.getAppContext()).load(imageUrls.get(realPosition))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius))).into(imageView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // realPosition is captured, so the click reports the image index, not the
                        // virtual position.
                        itemClickListener.onItemClick(realPosition);
                    }
                }
            });
            ViewParent viewParent = itemView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(itemView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnBannerPageChangedListener {
        void onPageChanged(int position);
    }
}
