/*
 * Shows one line of hint text over a screen's content when it has nothing to show or its load
 * failed, and hides that screen's loading view at the same time.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Covers a screen's content when it has nothing to show or its load failed.
 */
public class EmptyView extends LinearLayout {

    private BaseUIFragment<?> fragment;
    protected TextView hintView;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable, so taps on it are consumed and do not reach the content beneath.
        setClickable(true);
        hintView = new TextView(context);
        hintView.setTextColor(Color.DKGRAY);
        addView(hintView);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void showEmpty(String hint) {
        show(hint);
    }

    public void showError(String hint) {
        show(hint);
    }

    /**
     * showEmpty and showError both end here; when a fragment is set, its loading view is hidden so
     * the two never show together.
     */
    private void show(String hint) {
        hintView.setText(hint);
        setVisibility(VISIBLE);
        if (fragment != null && fragment.getLoadingView() != null) {
            fragment.getLoadingView().setVisibility(GONE);
        }
    }
}
