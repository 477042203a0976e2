/*
 * Shows a gift layout with one button that forwards its click to a listener set by the caller.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExercisePayGiftDialog extends FrameDialog {

    private  Button singleButton;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.exercise_pay_gift_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        singleButton = (Button) view.findViewById(R.id.btn_single);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set before or after the view
                // exists. Without one, the click does nothing and the dialog stays open.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    View.OnClickListener clickListener;

    /**
     * Stores the listener used by the single button; passing null turns the click into a no-op.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
