/*
 * Shows a short limit message with an open button and a close icon. setData stores the text and
 * the open listener, and both are read once the view exists. The close icon only dismisses the
 * dialog.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseLimitedDialog extends FrameDialog {

    private TextView titleView;
    private TextView openButton;
    private ImageView closeButton;
    private String message;
    private View.OnClickListener openListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_exercise_limited, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        openButton = (TextView) view.findViewById(R.id.btn_open);
        closeButton = (ImageView) view.findViewById(R.id.close);
        // Each view is checked because the layout may lack an id. A message set after view
        // creation is not shown, since it is read only here.
        if (titleView != null) {
            titleView.setText(message);
        }
        if (openButton != null) {
            openButton.setOnClickListener(openListener);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseLimitedDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Must be called before the dialog's view is created; a null listener leaves the open button
     * with no click action.
     */
    public void setData(String message, View.OnClickListener listener) {
        this.message = message;
        this.openListener = listener;
    }
}
