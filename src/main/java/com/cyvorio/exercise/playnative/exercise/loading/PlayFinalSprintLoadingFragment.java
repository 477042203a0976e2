/*
 * Loads final-sprint questions and reports them to the loading base class. When the
 * "bundle_args_from" argument equals "params_from_revise", it requests the correction endpoint,
 * which takes no parameters. Otherwise it requests the start endpoint built from the subject type,
 * teaching-assist id and card id. A response with a null or empty question list goes to notifyFail
 * with a toast; any other response goes to notifySuccess.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.exercise.bean.OnlineFinalSprintQuestionInfo;
import com.cyvorio.exercise.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.exercise.utils.OnlineServices;

public class PlayFinalSprintLoadingFragment extends CommonLoadingFragment {

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        Bundle bundle = getArguments();
        // from may be null; TextUtils.equals handles that, and a null value takes the
        // start-endpoint path.
        String from = bundle.getString("bundle_args_from");
        int subType = bundle.getInt("subject_type");
        String taskId = bundle.getString("bundle_card_id");
        String teachingAssistId = bundle.getString("teachingAssistId");
        DataAcquirer<OnlineFinalSprintQuestionInfo> dataAcquirer = new DataAcquirer<OnlineFinalSprintQuestionInfo>();
        // The revise path ignores subType, taskId and teachingAssistId.
        if (TextUtils.equals(from, "params_from_revise")) {
            String url = OnlineServices.getTerminalSprintCorrectUrl();
            return dataAcquirer.get(url, new OnlineFinalSprintQuestionInfo());
        }
        // The start URL takes the subject type, the teaching-assist id and the task id read from
        // "bundle_card_id".
        String url = OnlineServices.getTerminalSprintStartUrl(subType, teachingAssistId, taskId);
        return dataAcquirer.get(url, new OnlineFinalSprintQuestionInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        OnlineFinalSprintQuestionInfo sprintQuestionInfo = (OnlineFinalSprintQuestionInfo) result;
        // An empty question list fails the load the same way on both the revise and start paths.
        if (sprintQuestionInfo.questionList == null || sprintQuestionInfo.questionList.isEmpty()) {
            notifyFail(result);
            ToastUtils.showShortToast(getContext(), "获取数据失败");
        } else {
            notifySuccess(result);
        }
    }
}
