/*
 * Shows the secret-treasure layout as a dialog's content, inflating it without a parent each time
 * the view is created.
 */
package com.example.rapid.arena.dialog;

import android.view.View;

import com.example.rapid.arena.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * The dialog of a box's secret treasure.
 */
public class SecretTreasureDialog extends FrameDialog {

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_secret_treasure, null);
    }
}
