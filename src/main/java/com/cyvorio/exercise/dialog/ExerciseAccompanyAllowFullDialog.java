/*
 * Shows a one-button dialog from a fixed layout. A tap on the button goes to the listener given to
 * setClickListener, and with no listener a tap does nothing.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseAccompanyAllowFullDialog extends FrameDialog {

    private Button singleButton;
    View.OnClickListener clickListener;

    public ExerciseAccompanyAllowFullDialog() {

    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.exercise_accompany_allow_full_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        singleButton = (Button)view.findViewById(R.id.btn_single);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so the listener can be set or replaced before or
                // after the view is created.
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
