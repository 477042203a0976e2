/*
 * Tells the user a treasure limit was reached and offers three buttons: close, give up, or go to
 * the VIP center. One shared click listener handles all three by view id. The dialogType value
 * picks the logged event names and the from_type passed to the VIP scene.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;

public class SecretTreasureDialogCountLimit extends FrameDialog {
    /**
     * Type 1 selects one set of event names and from_type 2; any other value selects the other set
     * and from_type 1.
     */
    private int dialogType=1;
    private View.OnClickListener giveUpListener;

    @Override
    public View onCreateView() {
        FrameLayout contentView = (FrameLayout) View.inflate(getActivityIn(),com.example.rapid.arena.R.layout.arena_dialog_layout_secret_treasure_count_limit, null);
        contentView.findViewById(com.example.rapid.arena.R.id.close_dialog_btn).setOnClickListener(clickListener);
        contentView.findViewById(com.example.rapid.arena.R.id.deblock_treasure_btn).setOnClickListener(clickListener);
        contentView.findViewById(com.example.rapid.arena.R.id.go_vip_center).setOnClickListener(clickListener);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        MemberLogUtils.logShow("hy1057_");
    }

    public void setDialogType(int dialogType){
        this.dialogType=dialogType;
    }

    public void setGiveUpListener(View.OnClickListener listener){
        this.giveUpListener=listener;
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==com.example.rapid.arena.R.id.close_dialog_btn) {
                dismiss();
            }else if(v.getId()==com.example.rapid.arena.R.id.deblock_treasure_btn){
                UMengUtils.trackEvent("b_pk_mission_result_vipbox_giveup");
                BoxLogUtils.logEvent(dialogType == 1 ? "sshy06" : "sshy03");
                 // The external listener gets a null view, so it must not rely on its argument.
                 // The dialog is dismissed after it runs.
                 if(giveUpListener!=null){
                     giveUpListener.onClick(null);
                 }
                dismiss();
            }else if(v.getId()==com.example.rapid.arena.R.id.go_vip_center){
                UMengUtils.trackEvent("b_pk_mission_result_vipbox_govip");
                BoxLogUtils.logEvent(dialogType == 1 ? "sshy05" : "sshy02");
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from_type", dialogType==1?2:1);
                try {
                    // Unlike the other two buttons, this one does not dismiss the dialog. A
                    // missing scene is only printed, and the click is still logged after the try
                    // block.
                    getUIFragmentHelper().openScene("vipCenter", bundle1);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
                MemberLogUtils.logClick("hy1057_");
            }
        }
    };
}
