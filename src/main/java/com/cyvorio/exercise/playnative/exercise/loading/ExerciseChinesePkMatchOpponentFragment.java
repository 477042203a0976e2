/*
 * Runs the generic PK matching screen against the Chinese-subject match endpoint. Before the
 * superclass builds its view state, it fills public fields annotated with AttachViewId by looking
 * each id up in the fragment's view.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.exercise.utils.OnlineServices;

import java.lang.reflect.Field;

/**
 * 语文Pk匹配
 */

public class ExerciseChinesePkMatchOpponentFragment extends ExercisePkMatchOpponentFragmentNew {

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        // Binding runs before the superclass setup, so any field it fills is already set when that
        // setup uses it.
        bindUserInfo();
        super.onViewCreatedImpl(contentView, savedInstanceState);
    }

    @Override
    protected String getRequestUrl() {
        return OnlineServices.getChineseMatchPlayerUrl();
    }

    private void bindUserInfo() {
        try {
            // getFields() returns public fields only, including inherited ones; non-public
            // annotated fields are not bound.
            Field[] fields = getClass().getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    int id = field.getAnnotation(AttachViewId.class).value();
                    // Ids of zero or below are skipped; any reflection or lookup exception is
                    // printed and view creation continues.
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, getView().findViewById(id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
