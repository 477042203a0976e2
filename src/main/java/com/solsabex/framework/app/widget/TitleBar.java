/*
 * Builds a 48dp bar in code with a back icon on the left, a centred single-line title and a text
 * menu button on the right that starts hidden. A back tap goes to the TitleBarListener when one is
 * set and otherwise finishes the bound fragment. setBaseUIFragment fills the menu button from the
 * fragment's first menu item; a tap on it reaches both the listener and the fragment. The
 * remaining setters restyle or replace these three child views.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;

import java.util.List;

/**
 * The title bar of a screen: a back button that finishes the screen, the title, and the first
 * item of the screen's menu on the right.
 */
public class TitleBar extends RelativeLayout {

    /**
     * onBackClick replaces the default finish, while onMenuItemClick is called in addition to the
     * fragment's own handler, not instead of it.
     */
    public interface TitleBarListener {

        void onBackClick(View view);

        void onMenuItemClick(MenuItem item);
    }

    protected ImageView backView;
    protected TextView titleView;
    protected TextView menuView;
    private BaseUIFragment<?> fragment;
    /**
     * Read when a tap happens, so a listener set after setBaseUIFragment still takes effect.
     */
    private TitleBarListener listener;

    public TitleBar(Context context) {
        super(context);
        initTitleBar();
    }

    protected void initTitleBar() {
        // 48dp in pixels, e.g. 144px at density 3, used for the bar's minimum height, the square
        // back button and the menu button's height.
        int size = dip(48);
        setMinimumHeight(size);
        // Goes through setTitleBgColor, so a subclass that overrides it also controls the starting
        // background.
        setTitleBgColor(Color.WHITE);

        backView = new ImageView(getContext());
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams backParams = new LayoutParams(size, size);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick(v);
                } else if (fragment != null) {
                    fragment.finish();
                }
            }
        });

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        menuView = new TextView(getContext());
        menuView.setTextColor(Color.BLACK);
        menuView.setGravity(Gravity.CENTER);
        menuView.setPadding(dip(12), 0, dip(12), 0);
        // Stays hidden until setBaseUIFragment finds at least one menu item.
        menuView.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(menuView, menuParams);
    }

    /**
     * Binds the bar to its screen: the back button finishes it and its menu is shown.
     */
    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
        // fragment must not be null, since getMenuItems is called on it directly.
        List<MenuItem> items = fragment.getMenuItems();
        if (items == null || items.isEmpty()) {
            menuView.setVisibility(GONE);
            return;
        }
        // Only the first item gets the button; any further items are not shown.
        final MenuItem item = items.get(0);
        menuView.setText(item.title);
        menuView.setVisibility(VISIBLE);
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
                // The fragment's handler runs after the listener's, whether or not a listener is
                // set.
                TitleBar.this.fragment.onMenuItemClick(item);
            }
        });
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // Hides the whole bar, not just the title text.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Whether the menu on the right takes taps.
     */
    public void setTitleMoreEnable(boolean enable) {
        // A disabled view keeps showing its text but no longer fires its click listener.
        menuView.setEnabled(enable);
    }

    public void setMenuTextColor(int color) {
        menuView.setTextColor(color);
    }

    public TextView getTitleText() {
        return titleView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackBtnVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackBtnResource(int resId) {
        backView.setImageResource(resId);
    }

    /**
     * Shows the back button with the icon, padded by paddingDp, calling the listener instead of
     * finishing the screen.
     */
    public void setBackBtn(int resId, int paddingDp, OnClickListener listener) {
        backView.setImageResource(resId);
        // Only horizontal padding, converted from dp; the view stays 48dp square, so the padding
        // narrows the area the icon is centred in.
        backView.setPadding(dip(paddingDp), 0, dip(paddingDp), 0);
        // Replaces the default handler, so neither the TitleBarListener nor fragment.finish runs
        // on back taps from then on.
        backView.setOnClickListener(listener);
        setBackBtnVisible(true);
    }

    /** The text button on the right, which shows the first menu item. */
    public TextView getFatherMenuTextView() {
        return menuView;
    }

    protected int dip(float dp) {
        // Scales dp by the display density and truncates toward zero, e.g. 12dp at density 2.625
        // is 31.5, giving 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
