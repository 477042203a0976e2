package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * Makes the title bar, loading view and empty view of a screen; the app's builders give its own.
 */
public class ViewBuilder {

    public TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        return new CommonTitleBar(fragment.getActivity());
    }

    public LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        LoadingView loadingView = new LoadingView(fragment.getActivity());
        loadingView.setBaseUIFragment(fragment);
        return loadingView;
    }

    public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        EmptyView emptyView = new EmptyView(fragment.getActivity());
        emptyView.setBaseUIFragment(fragment);
        return emptyView;
    }
}
