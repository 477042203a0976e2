/*
 * Supplies payment fragments with the app's own view types. Its view builder creates a
 * BaseEmptyView bound to the fragment, and the getters cast the fragment's title bar, empty view
 * and loading view to those types. It also shows a toast when there is no network and forwards
 * data-change commands to the fragment.
 */
package com.cyvorio.rc.commons.payment;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.BoxViewBuilder;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class PaymentUIFragmentHelper extends CommonUIFragmentHelper {
    protected PaymentUIFragmentHelper() {
        super(null);
    }

    @Override
    public ViewBuilder createViewBuilder() {
        // The getters below cast whatever the fragment holds, so its views must be of these types
        // or a ClassCastException is thrown.
        return new BoxViewBuilder() {
            @Override
            public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
                BaseEmptyView emptyView = new BaseEmptyView(fragment.getActivity());
                emptyView.setBaseUIFragment(fragment);
                return emptyView;
            }
        };
    }

    @Override
    public BoxTitleBar getTitleBar() {
        return (BoxTitleBar) getBaseUIFragment().getTitleBar();
    }

    @Override
    public BaseEmptyView getEmptyView() {
        return (BaseEmptyView) getBaseUIFragment().getEmptyView();
    }

    @Override
    public BoxLoadingView getLoadingView() {
        return (BoxLoadingView) getBaseUIFragment().getLoadingView();
    }

    @Override
    public void showNoNetworkTip() {
        ToastUtils.showShortToast(getBaseUIFragment().getActivity(), "没有网络连接，请连接后重试");
    }

    @Override
    public void notifyFriendsDataChange(String cmd, Bundle args) {
        // A null bundle is replaced so the command can always be attached; a bundle passed in is
        // changed in place under friend_action.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("friend_action", cmd);
        getBaseUIFragment().notifyFriendsDataChange(args);
    }
}
