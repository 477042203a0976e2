/*
 * Dialog listener whose button 0 opens the notification settings for the fragment's activity; any
 * press then dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.utils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

final class OpenNotificationSettingsListener implements CommonDialogUtils.OnDialogButtonClickListener{
    /**
     * Must be assigned before a press at index 0, because its activity is read at that point.
     */
    BaseUIFragment fragment;
    @Override
    public void onButtonClick(FrameDialog dialog, int index) {
        if (index == 0) {
            NotificationUtils.openNotificationSettings(fragment.getActivity());
        }
        dialog.dismiss();
    }
}
