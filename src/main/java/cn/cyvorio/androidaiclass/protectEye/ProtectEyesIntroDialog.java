/*
 * Shows a protect-eye introduction dialog. Touching outside does not close it, so the user has to
 * press its only button, which dismisses it.
 */
package cn.cyvorio.androidaiclass.protectEye;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ProtectEyesIntroDialog extends FrameDialog {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With outside touches ignored, the confirm button is the only way to close it from the
        // user's side.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getView().findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_intro, null);
    }
}
