/*
 * Forwards a click on the confirm button id to listener as button index 0 for dialog. Both
 * package-private fields must be set beforehand, because a click that arrives while listener is
 * null is ignored.
 */
package cn.cyvorio.scanthing.dialog;

import android.view.View;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.commons.xutils.CommonDialogUtils;

class OcrWrongTipConfirmListener implements View.OnClickListener{

    OcrWrongTipdialog dialog;
    CommonDialogUtils.OnDialogButtonClickListener listener;

    @Override
    public void onClick(View v) {
        if(listener==null||v==null)
            return;
        try{
            int id=v.getId();
            if(id== R.id.id_confirm_btn) {
                listener.onButtonClick(dialog,0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
