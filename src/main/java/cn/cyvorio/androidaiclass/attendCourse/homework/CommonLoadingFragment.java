/*
 * Default loading screen for the play flow. It fixes the title style, turns off sliding and asks
 * the base class to load default data once the view exists. On a failed load it hides the loading
 * view and reports the failure. It then picks one toast: no network (which also finishes the
 * fragment), an empty raw result, or the error hint mapped by ErrorManager.
 */
package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;

/**
 * 默认的loading界面
 */
public class CommonLoadingFragment extends PlayLoadingFragment {
    @Override
    public void onCreateImpl(Bundle savedInstances) {
        super.onCreateImpl(savedInstances);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // 加载默认数据
        loadDefaultData(2);
    }

    /**
     * Only delegates to the base class; PlayHWLoadingFragment overrides this to do the real fetch.
     */
    @Override
    public BaseObject onProcess(final int id, int cmd, Object... params) {
        return super.onProcess(id, cmd, params);
    }

    @Override
    public void onFail(int id, int cmd, BaseObject result, Object... params) {
        // The loading view is hidden and the failure is reported in every branch, before any toast
        // is chosen.
        getLoadingView().setVisibility(View.GONE);
        notifyLoadFailed(result);
        // The network check comes first, so a missing connection wins over any server error text;
        // only this branch closes the fragment.
        if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showLongToast(getActivity(), "暂无网络请稍后再试!");
            finish();
        } else if (result == null || TextUtils.isEmpty(result.getRawResult())) {
            ToastUtils.showLongToast(getActivity(), "获取数据失败!");
        } else {
            String error = ErrorManager.getInstance().getErrorHint(result.getRawResult(), result.getErrorDescription());
            // ErrorManager can return an empty hint for an error, and then no toast is shown at
            // all.
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showLongToast(getActivity(), error);
            }
        }
    }

}
