/*
 * Dialog button handler that works through the EnBaseVoiceView in outer. It resets the view to
 * READY, gives it a new VoxResult scored 0, delivers that through onVoxResult and dismisses the
 * view's commonDialog.
 */
package com.cyvorio.rc.commons.widgets;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 点击后提交零分结果并关闭对话框
 */
class ResetResultClickListener implements CommonDialogUtils.OnDialogButtonClickListener {

    /**
     * Must be assigned before the button is clicked, together with its commonDialog.
     */
    EnBaseVoiceView outer;

    @Override
    public void onButtonClick(FrameDialog dlg, int i) {
        outer.setState(EnBaseVoiceView.VoxState.READY);
        outer.voxResult = new VoxResult();
        outer.voxResult.score = 0;
        outer.onVoxResult(outer.voxResult);
        outer.commonDialog.dismiss();
    }
}
