/*
 * Concrete loading screen that starts loading once its view exists. On failure it hides the
 * loading view, tells the LoadingListener, and shows a toast chosen by network state and error
 * content. With no network it also closes itself.
 */
package com.cyvorio.exercise.playnative.base.loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.exercise.playnative.base.PlayLoadingFragment;

public class CommonLoadingFragment extends PlayLoadingFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int type, int action, Object... objects) {
        BaseObject baseObject = super.onProcess(type, action, objects);
        return baseObject;
    }

    @Override
    public void onFail(int type, int status, BaseObject baseObject, Object... objs) {
        // The listener is told before any branch, so it hears of the failure even when the
        // no-network path returns early.
        getLoadingView().setVisibility(View.GONE);

        notifyFail(baseObject);
        if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showLongToast(getActivity(), "暂无网络请稍后再试!");
            // finish() is called directly rather than notifyFinish(), so the listener's onFinish
            // is not invoked here.
            finish();
            return;
        }

        // A mapped message is looked up only when raw result text exists. If the lookup yields an
        // empty string, no toast is shown at all.
        if (baseObject != null && !TextUtils.isEmpty(baseObject.getRawResult())){
            String errorMsgDesc = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
            if (!TextUtils.isEmpty(errorMsgDesc)) {
                ToastUtils.showLongToast(getActivity(), errorMsgDesc);
            }
        } else {
            ToastUtils.showLongToast(getActivity(), "获取数据失败!");
        }
    }
}
