/*
 * Fills a fragment's public fields from annotations by reflection. After the base onCreateImpl it
 * sets each @SystemService field to getSystemService of the annotation's name. After the base
 * onViewCreatedImpl it sets each @AttachViewStrId field to the view found under the id that
 * ResourceUtils.getId resolves from the annotation's name. Subclasses should read these fields
 * only after calling super, and the fields must be public, because only getFields is scanned,
 * which includes inherited public fields.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ResourceUtils;

import java.lang.reflect.Field;

public class AttachViewHelperFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<UIFragmentHelper> {
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        autoAttachAllService();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Runs after the base view setup because the lookups go through getView(), which needs the
        // fragment's root view.
        autoAttachAllView();
    }

    /**
     * 注入getSystemService
     */
    private void autoAttachAllService() {
        // The try wraps the whole loop, so one failing field, such as one whose type does not
        // match the object found, stops injection of every field after it; the exception is only
        // printed.
        try {
            Field[] annotatedFields = getClass().getFields();
            if (annotatedFields == null) {
                return;
            }
            SystemService attachName = null;
            for (Field f : annotatedFields) {
                if (f.isAnnotationPresent(SystemService.class)) {
                    attachName = f.getAnnotation(SystemService.class);
                    // Fields whose annotation value is empty are left untouched.
                    if (!TextUtils.isEmpty(attachName.value())) {
                        f.setAccessible(true);
                        f.set(this, getSystemService(attachName.value()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据字符ID注入View
     */
    private void autoAttachAllView() {
        // As with services, one failing field ends the loop, so later annotated views stay null.
        try {
            Field[] annotatedFields = getClass().getFields();
            if (annotatedFields == null) {
                return;
            }
            AttachViewStrId attachName = null;
            for (Field f : annotatedFields) {
                if (f.isAnnotationPresent(AttachViewStrId.class)) {
                    attachName = f.getAnnotation(AttachViewStrId.class);
                    if (!TextUtils.isEmpty(attachName.value())) {
                        f.setAccessible(true);
                        f.set(this, getView().findViewById(ResourceUtils.getId(getContext(), attachName.value())));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
