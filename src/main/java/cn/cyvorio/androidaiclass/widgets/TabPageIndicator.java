/*
 * A tab strip that mirrors a ViewPager's pages and scrolls sideways. setViewPager takes the
 * pager's page-change slot and builds one tab per page, with a title, an optional icon, an
 * underline sized to the text, and optional badge images. A tab click, or a page selected on the
 * pager, goes through setCurrentItem. setCurrentItem moves the pager, marks the chosen tab
 * selected and bold, and posts a scroll that centres that tab. A caller's own page listener and
 * tab listener receive forwarded events. onMeasure recomputes tabWidth from the width it is given,
 * and addTab later uses it.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.widgets.indicatorscroll.IconPagerAdapter;
import cn.cyvorio.androidaiclass.widgets.indicatorscroll.IcsLinearLayout;
import cn.cyvorio.androidaiclass.widgets.indicatorscroll.PageIndicator;
import cn.cyvorio.androidaiclass.widgets.indicatorscroll.TabView;

import com.cyvorio.base.utils.UIUtils;

import java.util.ArrayList;

/**
 * Horizontally scrolling tab strip bound to a ViewPager.
 */
@SuppressWarnings("deprecation")
public class TabPageIndicator extends HorizontalScrollView implements
        PageIndicator {

    /**
     * The tab index is the clicked item's position in tabContainer. The old page is read before
     * the pager moves. onTabSelected fires on every click, while onTabReselected fires only when
     * the clicked tab was already current.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabContainer.indexOfChild(view);
            if (reselectedListener != null) {
                reselectedListener.onTabSelected(newSelected);
            }
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };
    /**
     * One image per tab, in tab order, added only while showBadge is true when tabs are built.
     * Each starts as GONE.
     */
    public ArrayList<ImageView> badgeViews = new ArrayList<ImageView>();
    public boolean showBadge = false;
    private final IcsLinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Runnable scrollRunnable;
    /**
     * The last selected index. populateTabs clamps it to the new page count, for example 5 becomes
     * 2 when only 3 pages remain.
     */
    private int currentIndex;
    private OnTabReselectedListener reselectedListener;
    /**
     * This is set in onMeasure and is 0 before the first measure. It is passed to each TabView as
     * tabs are added.
     */
    private int tabWidth;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The container is WRAP_CONTENT wide, so it can grow past the strip and be scrolled.
        tabContainer = new IcsLinearLayout(context,
                R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /**
     * With an EXACTLY width the viewport is filled so tabs can stretch. With more than two tabs
     * each tab gets 40% of the width (1000 px gives 400). With exactly two, each gets half (500).
     * With one tab or an UNSPECIFIED width the value is -1.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount = tabContainer.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        // A width change under an exact spec selects the current item again, so the centring
        // scroll uses the new size.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(currentIndex);
        }
    }

    /**
     * Any pending scroll is dropped, and the new one is posted so that it reads the tab's left and
     * width after layout. The scroll centres the tab: with the tab's left at 800, its width at 200
     * and the strip at 600, the target is 800 - (600 - 200) / 2 = 600.
     */
    private void scrollToChild(int index) {

        final View tabView = tabContainer.getChildAt(index);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // The field is cleared once the scroll has run, so attaching again does not repeat
                // a scroll that has already finished.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll removed on detach is still held in the field, so it is posted again here.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * The inflated item must hold a TabView with id text, and its first child must be a TextView,
     * because setCurrentItem casts child 0.
     */
    private void addTab(int index, CharSequence text, int iconResId, int viewW) {

        RelativeLayout itemLayout = (RelativeLayout) inflate(getContext(),
                R.layout.item_tab_text0, null);
        TabView tabView = (TabView) itemLayout.findViewById(R.id.text);
        tabView.setStyleType(TabView.StyleType.def, tabWidth);
        tabView.setFocusable(true);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        ImageView mImageView = (ImageView) itemLayout.findViewById(R.id.tab_line);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The title must be a String or this cast throws; the underline is the text width plus
        // UIUtils.dip2px(10.0F).
        params.width = (int) (tabView.getPaint().measureText((String) text) + UIUtils.dip2px(10.0F));
        mImageView.setLayoutParams(params);

        itemLayout.setOnClickListener(tabClickListener);

        if (showBadge) {
            ImageView imageView = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The badge's right margin is a quarter of the slot width left over beside the text,
            // and its top margin is 11 dp.
            layoutParams.rightMargin = (viewW - tabView.getMeasuredWidth()) / 4;
            layoutParams.topMargin = dpToPx(11);
            imageView.setVisibility(View.GONE);
            itemLayout.addView(imageView, layoutParams);
            badgeViews.add(imageView);
        }

        // A positive viewW gives every tab the same fixed width; otherwise each tab wraps its
        // content.
        if (viewW > 0) {
            tabContainer.addView(itemLayout, new LinearLayout.LayoutParams(viewW, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            tabContainer.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Scales by the system display density and rounds to nearest: 11 dp at density 1.5 gives 16.5
     * + 0.5 = 17.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This class occupies the pager's listener slot, so pager events reach pageChangeListener only
     * through these forwards.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {

        // The tabs update first, and then the caller's listener is told.
        setCurrentItem(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    public void setViewPager(ViewPager view) {

        // Binding the same pager again does nothing and does not rebuild the tabs.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // The check runs before any field changes, so a pager without an adapter leaves the
        // current binding as it was.
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * A pager must already be bound. The adapter needs at least one page, because the width is
     * divided by count.
     */
    public void populateTabs() {

        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        int count = adapter.getCount();
        // Each tab's slot is the screen width minus padding, divided by the page count. For
        // example, 1080 px with 20 px padding on each side and 4 pages gives 260. An explicit
        // positive layout width replaces the screen width, so layout params must already be set.
        int width = (getScreenWidth() - getPaddingLeft() - getPaddingRight()) / count;
        if (getLayoutParams().width > 0) {
            width = (getLayoutParams().width - getPaddingLeft() - getPaddingRight()) / count;
        }
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                // EMPTY_TITLE is a String, so the cast in addTab also holds for pages that have no
                // title.
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId, width);
        }
        if (currentIndex >= count) {
            currentIndex = count - 1;
        }
        setCurrentItem(currentIndex);
        requestLayout();
    }

    /**
     * This is the default display's width in pixels, not this view's width.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public void setCurrentItem(int item) {

        // Tabs can only be selected after setViewPager, since this also moves the pager.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentIndex = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup child = (ViewGroup) tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            // Only the selected tab's text is made bold, and only that tab is scrolled into the
            // centre.
            TextView tv = (TextView) child.getChildAt(0);
            TextPaint tp = tv.getPaint();
            tp.setFakeBoldText(isSelected);
            if (isSelected) {
                scrollToChild(item);
            }
        }

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

        pageChangeListener = listener;
    }

    /**
     * onTabSelected comes on every tab click, and onTabReselected comes only when the clicked tab
     * was already selected.
     */
    public interface OnTabReselectedListener {
        void onTabSelected(int tabIndex);

        void onTabReselected(int tabIndex);
    }

    private static final CharSequence EMPTY_TITLE = "";

}
