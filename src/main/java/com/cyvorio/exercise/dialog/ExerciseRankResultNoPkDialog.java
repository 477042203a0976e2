/*
 * Shows a rank result layout whose pay button notifies an optional close listener and then
 * dismisses the dialog.
 */
package com.cyvorio.exercise.dialog;

import android.view.View;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseRankResultNoPkDialog extends FrameDialog {

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_exercise_rank_result_nopk, null);
        bindButtons(view);
        return view;
    }

    private void bindButtons(View view) {
        view.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it gets the clicked view while the dialog
                // is still showing. It is read at click time, so it may be set after the view is
                // created.
                if (closeListener != null) {
                    closeListener.onClose(v);
                }
                dismiss();
            }
        });
    }

    private OnCloseListener closeListener;

    /**
     * Passing null leaves the button only dismissing the dialog.
     */
    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose(View view);
    }
}
