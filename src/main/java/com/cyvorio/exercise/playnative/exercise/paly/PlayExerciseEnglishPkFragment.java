/*
 * English PK exercise screen on PlayExercisePkFragment. It binds annotated public view fields
 * before the parent's view setup. It also supplies the English PK submit URL and its friend page
 * id. reportStatEvent splits events between BoxLogUtils, sent with a status map derived from the
 * shared static ExerciseHomePageFragment.mPayStatus, and fixed event names on umengService2.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * English PK screen. Some events go to BoxLogUtils with the status map, others to umengService2.
 */
public class PlayExerciseEnglishPkFragment extends PlayExercisePkFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds the annotated view fields before the parent's setup runs; getView() must already
        // return the created view here.
        showExitDialog();

        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        // A single friend id, rebuilt on each call.
        String[] friendIds = new String[]{"exerciseEnglishPkHomePage"};
        return friendIds;
    }

    @Override
    protected String updateSlashCellState() {
        // Supplies the English PK submit URL to the parent in place of its own.
        return OnlineServices.getEnglishPkSubmitUrl();
    }

    @Override
    protected void reportStatEvent(int type, Object... params) {
        // status is set only when mPayStatus is 1 ("0") or 3 ("1"); for any other value, the map
        // is sent to BoxLogUtils empty.
        HashMap<String, String> statics = new HashMap<String, String>();
        if (ExerciseHomePageFragment.mPayStatus == 1) {
            statics.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3) {
            statics.put("status", "1");
        }
        // Types 1, 3, 5 and 6 go to BoxLogUtils with the status map; types 2, 4, 7, 8 and 9 go to
        // umengService2 without it; any other type logs nothing.
        switch (type) {
            case 1:
                BoxLogUtils.log("se2n", statics, false);
                break;
            case 2:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_popup_cancel_load");
                break;
            case 3:
                BoxLogUtils.log("se2q", statics, false);
                break;
            case 4:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_popup_load");
                break;
            case 5:
                BoxLogUtils.log("se2s", statics, false);
                break;
            case 6:
                BoxLogUtils.log("se2o", statics, false);
                break;
            case 7:
                umengService2.onEvent("b_sync_chinese_pk_answer_right_load");
                break;
            case 8:
                umengService2.onEvent("b_sync_chinese_pk_answer_wrong_load");
                break;
            case 9:
                umengService2.onEvent("b_sync_chinese_pk_answer_bonus_load");
                break;
        }
    }


    /**
     * 为选项添加ViewId
     */
    private void showExitDialog() {
        try {
            // getFields sees only public fields, inherited ones included. Any exception aborts the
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
                    // or null when the id is absent from this fragment's view.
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
