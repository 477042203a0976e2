/*
 * Chinese PK exercise screen on PlayExercisePkFragment. It binds annotated public view fields and
 * then runs the parent's view setup. It also supplies the Chinese PK submit URL, its friend page
 * class and id, and the fixed event names that reportStatEvent sends to umengService2.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.chinese.ExerciseChinesePkHomePageFragment;
import com.cyvorio.exercise.utils.OnlineServices;

import java.lang.reflect.Field;

/**
 * Chinese PK exercise screen. All of its statistics go through umengService2.
 */
public class PlayExerciseChinesePkFragment extends PlayExercisePkFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds the annotated view fields before the parent's setup runs; this relies on getView()
        // returning the created view at this point.
        showExitDialog();

        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // A raw Class array that holds only the PK home page class; it is returned as the generic
        // array type without a check.
        Class[] clazzs = new Class[]{ExerciseChinesePkHomePageFragment.class};
        return clazzs;
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // A single friend id; a new array is built on each call.
        String[] friendIds = new String[]{"exerciseChinesePkHomePage"};
        return friendIds;
    }

    @Override
    protected String updateSlashCellState() {
        // Supplies the Chinese PK submit URL to the parent in place of its own.
        return OnlineServices.getChinesePkSubmitUrl();
    }

    @Override
    protected void reportStatEvent(int type, Object... params) {
        // Each type from 1 to 9 maps to one fixed event name with no extra data; any other type
        // logs nothing.
        switch (type) {
            case 1:
                umengService2.onEvent("b_sync_chinese_pk_answer_load");
                break;
            case 2:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_popup_cancel_load");
                break;
            case 3:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_popup_confirm_load");
                break;
            case 4:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_popup_load");
                break;
            case 5:
                umengService2.onEvent("b_sync_chinese_pk_answer_commit_click");
                break;
            case 6:
                umengService2.onEvent("b_sync_chinese_pk_answer_return_click");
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
                    // Ids of zero or below are skipped, and those fields keep their current value.
                    if (viewId > 0) {
                        field.setAccessible(true);
                        // Sets the field to the found view, or to null if the id is absent from
                        // this fragment's view.
                        field.set(this, getView().findViewById(viewId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
