/*
 * Supplies the loading, empty and title bar views that framework fragments request. Each view is
 * built from the fragment's activity and, for loading and empty views, linked back to the
 * fragment. The title bar request also tags the fragment's arguments with a title bar style before
 * returning.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.cyvorio.androidaiclass.widgets.BoxEmptyView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.xutils.BoxViewBuilder;

public class AIClassViewBuilder extends BoxViewBuilder {

    @Override
    public LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        // Style stays 0 when the fragment has no arguments or no loading style key.
        int style = 0;
        if (fragment != null && fragment.getArguments() != null) {
            style = fragment.getArguments().getInt("args_loading_view_style", 0);
        }

        LoadingView loadingView;

        // Style 0, style 1 and any other value through default all produce a BoxLoadingView.
        switch (style) {
            case 0:
                loadingView = new BoxLoadingView(fragment.getActivity());
                break;
            case 1:
                loadingView = new BoxLoadingView(fragment.getActivity());
                break;
            default:
                loadingView = new BoxLoadingView(fragment.getActivity());
        }

        loadingView.setBaseUIFragment(fragment);
        return loadingView;
    }

    @Override
    public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        BoxEmptyView emptyView = new BoxEmptyView(fragment.getActivity());
        emptyView.setBaseUIFragment(fragment);
        return emptyView;
    }

    @Override
    public TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        if (fragment.getActivity() != null) {
            FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
            // Fragment.setArguments throws once the fragment is added and its state is saved, so
            // the style is written only while state is not yet saved. If it is skipped, the title
            // bar is still returned.
            if (manager == null || !manager.isStateSaved()) {
                Bundle args = fragment.getArguments();
                // A fresh Bundle is created so the style key can be stored when the fragment had
                // no arguments.
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("args_title_bar_style", 1);
                fragment.setArguments(args);
            }
        }
        return new AIBoxTitleBar(fragment.getActivity());
    }
}
