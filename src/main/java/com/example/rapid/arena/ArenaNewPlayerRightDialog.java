/*
 * Builds a dialog whose OK button dismisses it. The text line is chosen in onViewCreatedImpl from
 * the user info set before the dialog shows.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Tells a new player of the trial of the arena's VIP rights, or that the trial is over.
 */
public class ArenaNewPlayerRightDialog extends FrameDialog {

    /**
     * Read when the view is created; with no user info, or isExperience false, the dialog shows
     * the trial-over text.
     */
    private OnlinePkArenaMainInfo.UserInfo mUserInfo;

    /**
     * Must be called before the dialog's view is created to have any effect.
     */
    public void setUserInfo(OnlinePkArenaMainInfo.UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.arena_dialog_new_player_right, null);
        view.findViewById(R.id.btn_new_player_right_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ((TextView) getView().findViewById(R.id.tv_new_player_right)).setText(mUserInfo != null && mUserInfo.isExperience
                ? R.string.arena_new_player_right : R.string.arena_new_player_right_overdue);
    }
}
