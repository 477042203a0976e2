/*
 * Shows a white overlay with a spinner and an optional line of status text while a screen loads.
 * showStatus sets the text and makes the overlay visible. showLoading adds hiding of the bound
 * fragment's empty view. It runs that work directly on the main thread and posts it through
 * UiThreadHandler from any other thread. The fragment is optional and is only consulted for its
 * empty view.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;

/**
 * Covers a screen's content while its data loads.
 */
public class LoadingView extends LinearLayout {

    /**
     * Optional; when it is null, showLoading only shows this view and leaves any empty view as it
     * is.
     */
    private BaseUIFragment<?> fragment;
    private TextView statusView;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes touches, so taps on the covered content underneath do nothing
        // while the overlay is up.
        setClickable(true);
        // The spinner is added first, so it sits above the status text in the centred vertical
        // column.
        addView(new ProgressBar(context));
        statusView = new TextView(context);
        statusView.setTextColor(Color.DKGRAY);
        addView(statusView);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return fragment;
    }

    public void showLoading() {
        // The default loading text.
        showLoading("加载中...");
    }

    /**
     * Shows the view with the text, hiding the empty view; callable from any thread. On the main
     * thread it shows at once, so that a showContent posted after the call is not undone.
     */
    public void showLoading(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                showStatus(text);
                // Both the fragment and its empty view are checked, so a screen without an empty
                // view still shows loading.
                if (fragment != null && fragment.getEmptyView() != null) {
                    fragment.getEmptyView().setVisibility(GONE);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            UiThreadHandler.post(show);
        }
    }

    public void showStatus(String status) {
        statusView.setText(status);
        // An empty or null status hides only the text line, leaving the spinner alone; showStatus
        // never hides the overlay itself.
        statusView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public void setTopMargin(int top) {
        // Only the top padding changes, so the spinner and text move down while the white
        // background still covers the view from its top edge.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }
}
