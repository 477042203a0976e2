/*
 * English exercise screen on PlayExerciseFragment. Annotated public view fields are bound before
 * the parent's setup runs. A type 0 onProcess request builds the parent's answer JSON with the
 * overtime flag and posts it to the English submit URL, and other requests go to the parent. It
 * also replaces the practice submit URL and names its friend pages. trackEvent reads the shared
 * static ExerciseHomePageFragment.mPayStatus, and for some event types it logs only when that
 * value is 1 or 3.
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

public class PlayExerciseEnglishFragment  extends PlayExerciseFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds the annotated view fields before the parent's setup runs; getView() must already
        // return the created view here.
        shuffleChoices();

        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public BaseObject onProcess(int type, int what, Object... params) {
        BaseObject object = null;

        switch (type) {
            case 0:
                // The overtime flag is the first param when present and non-null, and is false
                // otherwise; a non-Boolean first param would fail the cast.
                boolean overtime = (params != null && params.length > 0 && params[0] != null) ? (boolean) params[0]:false;
                String jsonObj = null;
                // An empty or null JSON skips the post, and onProcess then returns null.
                if (!TextUtils.isEmpty(jsonObj = buildAnswerJson(overtime))) {
                    String url = updateSlashCellState();
                    DataAcquirer<OnlineExerciseSubmitResult> walkDataAcquirer = new DataAcquirer<OnlineExerciseSubmitResult>();
                    // Posts to the English submit URL, with a fresh OnlineExerciseSubmitResult as
                    // the result object.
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
        return OnlineServices.getEnglishSubmitUrl();
    }

    @Override
    protected String getPracticeSubmitUrl() {
        // Replaces the parent's practice submit URL; this class's own onProcess does not use it.
        return OnlineServices.getMidtermReviewSubmitAddressUrl();
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        // Friend ids for the map and unit list pages, rebuilt on each call.
        String[] friendIds = new String[]{"exerciseEnglishMap", "exerciseEnglishUnitList"};
        return friendIds;
    }

    @Override
    protected void trackEvent(int type, Object... params) {
        HashMap<String, String> statics = new HashMap<String, String>();
        // The default status is mPayStatus minus one; for example, 2 gives "1". Only types 2 and 7
        // log this default unchanged.
        statics.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (type) {
            // Types 1, 3, 4 and 5 log only when mPayStatus is 1 (status "0") or 3 (status "1");
            // for any other value they log nothing.
            case 1:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                    BoxLogUtils.log("se12", statics, false);
                }
                else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                    BoxLogUtils.log("se12", statics, false);
                }

                break;
            case 2:
                BoxLogUtils.log("se13", statics, false);
                break;
            case 3:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                    BoxLogUtils.log("se1c", statics, false);
                }
                else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                    BoxLogUtils.log("se1c", statics, false);
                }
                break;
            case 4:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                    BoxLogUtils.log("se1d", statics, false);
                }
                else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                    BoxLogUtils.log("se1d", statics, false);
                }
                break;
            case 5:
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    statics.put("status", "0");
                    BoxLogUtils.log("se1a", statics, false);
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    statics.put("status", "1");
                    BoxLogUtils.log("se1a", statics, false);
                }
                break;
            // Type 6 sends a fixed event name to umengService with no status map; types not listed
            // here log nothing.
            case 6:
                umengService.onEvent("b_sync_chinese_basic_answer_return_popup_confirm_click");
                break;

            case 7:
                BoxLogUtils.log("se16", statics, false);
                break;


        }
    }

    /**
     * 为选项添加ViewId
     */
    private void shuffleChoices() {
        try {
            // getFields sees only public fields, inherited ones included. Any exception stops the
            // loop, leaves later fields unbound and is only printed.
            Field[] fields = getClass().getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    AttachViewId attachViewId = field.getAnnotation(AttachViewId.class);
                    int viewId = attachViewId.value();
                    // Ids of zero or below are skipped. Otherwise the field gets the found view,
                    // or null when the id is not in this view tree.
                    if (viewId > 0) {
                        field.setAccessible(true);
                        field.set(this, getView().findViewById(viewId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
