/*
 * Fetches the short-video exercise for the course section given in the fragment arguments and
 * hands it to the loading base class. The response counts as a success only when its package list
 * is non-null and non-empty. Otherwise notifyFail is called and a short "fetch failed" toast is
 * shown. Request failures are passed straight to the base class.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import android.os.Bundle;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.exercise.bean.OnlineExerciseQuestionInfo;
import com.cyvorio.exercise.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.exercise.utils.OnlineServices;

public class PlayExerciseShortVideoLoadingFragment extends CommonLoadingFragment {

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        Bundle bundle = getArguments();
        String courseSectionId = bundle.getString("bundle_args_course_section_id");
        // The URL depends only on the course section id; no other arguments are read.
        String url = OnlineServices.getShortVideoBeginExerciseUrl(courseSectionId);
        DataAcquirer<OnlineExerciseQuestionInfo> dataAcquirer = new DataAcquirer<OnlineExerciseQuestionInfo>();
        return dataAcquirer.get(url, new OnlineExerciseQuestionInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        OnlineExerciseQuestionInfo questionInfo = (OnlineExerciseQuestionInfo) result;
        // An absent or empty package list is reported as a failure even when the request itself
        // succeeded.
        if (questionInfo.packageInfoList == null || questionInfo.packageInfoList.isEmpty()) {
            notifyFail(result);
            ToastUtils.showShortToast(getContext(), "获取数据失败");
        } else {
            notifySuccess(result);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject error, Object... objects) {
        // Failure handling is left entirely to the base class; no toast is shown on this path.
        super.onFail(action, type, error, objects);
    }
}
