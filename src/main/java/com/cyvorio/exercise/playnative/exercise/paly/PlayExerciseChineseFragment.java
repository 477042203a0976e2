/*
 * Chinese exercise screen built on PlayExerciseFragment. It binds annotated public view fields,
 * submits answers to the Chinese submit URL, names its friend pages and maps numeric event types
 * to log calls. When the view is created, field binding runs first and then the parent's setup. A
 * type 0 request to onProcess builds the answer JSON with the overtime flag and posts it; every
 * other type goes to the parent. trackEvent reads the shared static
 * ExerciseHomePageFragment.mPayStatus to fill in a status value.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PlayExerciseChineseFragment  extends PlayExerciseFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds the annotated view fields before the parent's setup runs; the binding calls
        // getView(), so the fragment's view must already exist at this point.
        shuffleChoices();

        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public BaseObject onProcess(int type, int what, Object... params) {
        BaseObject object = null;

        switch (type) {
            case 0:
                // The overtime flag is the first param when it is present and non-null; a missing
                // array, an empty array or a null first param all mean false. A first param that
                // is not a Boolean would throw a ClassCastException on this cast.
                boolean overtime = (params != null && params.length > 0 && params[0] != null) ? (boolean) params[0]:false;
                String jsonObj = null;
                // If buildAnswerJson returns an empty or null string, nothing is posted, object
                // stays null and the caller receives null.
                if (!TextUtils.isEmpty(jsonObj = buildAnswerJson(overtime))) {
                    String url = updateSlashCellState();
                    DataAcquirer<OnlineExerciseSubmitResult> walkDataAcquirer = new DataAcquirer<OnlineExerciseSubmitResult>();
                    // Posts the JSON body to the URL from updateSlashCellState, with a fresh
                    // OnlineExerciseSubmitResult as the result object.
                    object = walkDataAcquirer.post(url, jsonObj, new OnlineExerciseSubmitResult());
                }
                break;
            default:
                // Every type other than 0 is handled by the parent.
                object = super.onProcess(type, what, params);
                break;
        }

        return object;
    }
    @Override
    protected String updateSlashCellState(){
        // Chinese-specific target for the type 0 submission in onProcess above.
        return OnlineServices.getChineseSubmitUrl();
    }

    @Override
    protected String getPracticeSubmitUrl() {
        // Replaces the parent's practice submit URL; it is not used by this class's own onProcess.
        return OnlineServices.getMidtermReviewSubmitPageUrl();
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        // Friend ids for the map and unit list pages; a new array is built on each call.
        String[] friendIds = new String[]{"exerciseChineseMap", "exerciseChineseUnitList"};
        return friendIds;
    }


    @Override
    protected void trackEvent(int type, Object... params) {
        // The default status is mPayStatus minus one, as a string; for example, mPayStatus 2 gives
        // "1". Cases 1, 3, 4 and 5 overwrite it so that 1 gives "0" and 3 gives "1" instead of
        // "2", and any other value keeps the default.
        HashMap<String, String> statics = new HashMap<String, String>();
        statics.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (type) {
            case 1:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                }
                BoxLogUtils.log("sc12", statics, false);
                break;
            case 2:
                BoxLogUtils.log("sc13", statics, false);
                break;
            case 3:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                }
                BoxLogUtils.log("sc1c", statics, false);
                break;
            case 4:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                }
                BoxLogUtils.log("sc1d", statics, false);
                break;
            case 5:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                }
                BoxLogUtils.log("sc1a", statics, false);
                break;
            // Types 6 and 8 to 11 send a fixed event name to umengService with no status map;
            // types not listed here log nothing.
            case 6:
                umengService.onEvent("b_sync_chinese_basic_answer_return_popup_confirm_click");
                break;

            case 7:
                // Type 7, like type 2, logs the unadjusted default status.
                BoxLogUtils.log("sc16", statics, false);
                break;

            case 8:
                umengService.onEvent("b_sync_chinese_basic_answer_return_popup_load");
                break;
            case 9:
                umengService.onEvent("b_sync_chinese_basic_answer_right_load");
                break;
            case 10:
                umengService.onEvent("b_sync_chinese_basic_answer_wrong_load");
                break;
            case 11:
                umengService.onEvent("b_sync_chinese_basic_answer_overtime_load");
                break;
        }
    }

    /**
     * 为选项添加ViewId
     */
    private void shuffleChoices() {
        // getFields sees only public fields, inherited ones included, so non-public annotated
        // fields are never bound. Any exception stops the loop, leaves later fields unbound and is
        // only printed.
        try {
            Field[] fields = getClass().getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    AttachViewId attachViewId = field.getAnnotation(AttachViewId.class);
                    int viewId = attachViewId.value();
                    // An id of zero or below means there is no view to bind, and the field keeps
                    // its current value.
                    if (viewId > 0) {
                        field.setAccessible(true);
                        // findViewById returns null when the id is not in this view tree, so the
                        // field can end up null.
                        field.set(this, getView().findViewById(viewId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
