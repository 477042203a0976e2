/*
 * Loads the question set for a course section on a background request and reports it to the
 * loading base class. The URL comes from buildExerciseUrl, which subclasses override to choose a
 * subject endpoint. The default chooses between the midterm-review and normal start endpoints by
 * the scene argument. A response with no questions is reported as a failure and a toast is shown.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import android.os.Bundle;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.exercise.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

public class PlayExerciseLoadingFragment extends CommonLoadingFragment {

    /**
     * Copied from the "params_exercise_level_type" argument each time onProcess runs.
     */
    private int levelType;

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        Bundle bundle = getArguments();
        // Both the section id and the level type come from the fragment arguments, which must be
        // set before loading starts.
        String courseSectionId = bundle.getString("bundle_args_course_section_id");
        levelType = bundle.getInt("params_exercise_level_type");
        String url = buildExerciseUrl(courseSectionId);
        DataAcquirer<OnlineQuestionInfo> dataAcquirer = new DataAcquirer<OnlineQuestionInfo>();
        return dataAcquirer.get(url, new OnlineQuestionInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        OnlineQuestionInfo questionInfo = (OnlineQuestionInfo) result;

        // A null list and an empty list both count as failure: notifyFail gets the response and a
        // short toast is shown.
        if (questionInfo.questionList == null || questionInfo.questionList.isEmpty()) {
            notifyFail(result);
            ToastUtils.showShortToast(getContext(), "获取数据失败");
        } else {
            notifySuccess(result);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject error, Object... objects) {
        super.onFail(action, type, error, objects);
    }

    protected String buildExerciseUrl(String courseSectionId) {
        // Subclasses that override buildExerciseUrl skip this scene check completely.
        if (isSpecialScene()) {
            return OnlineServices.getMidtermReviewBeginExerciseUrl(courseSectionId);
        }
        return OnlineServices.getBeginExerciseUrl(courseSectionId);
    }

    //是否是期中复习
    public boolean isSpecialScene() {
        Bundle bundle = getArguments();
        int scene = bundle.getInt("bundle_args_scene");
        // A missing "bundle_args_scene" key reads as 0, which selects the normal start endpoint.
        return 4 == scene;
    }
}
