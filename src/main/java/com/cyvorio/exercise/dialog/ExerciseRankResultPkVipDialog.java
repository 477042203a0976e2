/*
 * Shows the result dialog for a member who placed in the PK ranking, with PK and coin reward
 * counts and a message. onCreateView gets the analytics service before initViews, because the pay
 * button's default listener is this dialog and its onClick logs an event and dismisses.
 * setRewardInfo can replace that default, and setMessage overrides the layout text only when it is
 * given a non-empty tip.
 */
package com.cyvorio.exercise.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseRankResultPkVipDialog extends FrameDialog implements View.OnClickListener {

    private TextView contentView;

    private TextView pkNumView, coinNumView;
    private View payButton;

    protected UmengService umengService;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.layout_exercise_rank_result_pk_vip, null);
        umengService = (UmengService) getSystemService("service_umeng");
        initViews(rootView);
        return rootView;
    }


    private void initViews(View view) {
        contentView = (TextView) view.findViewById(R.id.content);
        pkNumView = (TextView) view.findViewById(R.id.pk_num);
        coinNumView = (TextView) view.findViewById(R.id.coin_num);
        payButton = view.findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        // In that environment the integral row stays hidden for the dialog's whole life.
        if (OnlineServices.isAiClassNewEnv()) {
            view.findViewById(R.id.rl_integral).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reached only while the pay button still has this dialog as its listener.
        umengService.onEvent("b_sync_math_secondary_rank_award_close_click");
        dismiss();
    }

    /**
     * 设置奖励信息
     */
    public void setRewardInfo(int pkNum, int coinNum,int cartoonNum, View.OnClickListener pkClickListener) {
        // Counts of zero or less hide their view instead of showing "x0".
        if (pkNum > 0) {
            pkNumView.setText("x" + pkNum);
        } else {
            pkNumView.setVisibility(View.GONE);
        }
        if (coinNum > 0) {
            coinNumView.setText("x" + coinNum);
        } else {
            coinNumView.setVisibility(View.GONE);
        }
        // A non-null listener takes the place of this dialog's own log-and-dismiss handler, so
        // that event is then not logged.
        if (pkClickListener != null) {
            payButton.setOnClickListener(pkClickListener);
        }
    }


    /**
     * 设置提示信息，为空时保留原内容
     */
    public void setMessage(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            contentView.setText(tip);
        }

    }
}
