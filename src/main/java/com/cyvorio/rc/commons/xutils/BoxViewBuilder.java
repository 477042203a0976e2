/*
 * The framework asks this builder for each screen's title bar, loading view and empty view. Each
 * call makes a new view on the fragment's activity.
 */
package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * Builds the common layer's title bar, loading view and empty view for a screen.
 */
public class BoxViewBuilder extends ViewBuilder {

    @Override
    public LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        BoxLoadingView view = new BoxLoadingView(fragment.getActivity());
        // The loading view and the empty view are both given their fragment; the title bar below
        // is built from the activity alone.
        view.setBaseUIFragment(fragment);
        return view;
    }

    @Override
    public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        BaseEmptyView view = new BaseEmptyView(fragment.getActivity());
        view.setBaseUIFragment(fragment);
        return view;
    }

    @Override
    public TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        return new BoxTitleBar(fragment.getActivity());
    }
}
