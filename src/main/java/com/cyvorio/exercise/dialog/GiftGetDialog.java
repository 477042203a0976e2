/*
 * Behaves like GiftDredgeDialog, but inflates dialog_exercise_gift_get and wires it through the
 * inherited initViews.
 */
package com.cyvorio.exercise.dialog;

import android.view.View;

import com.cyvorio.exercise.R;

/**
 * 领取
 */
public class GiftGetDialog extends GiftDredgeDialog {

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.dialog_exercise_gift_get, null);
        initViews(contentView);
        return contentView;
    }

}
