/*
 * Shows a score ranking list over a snowfall effect with a 30-second countdown, closing on a tap
 * on the timer or the root view or when the count reaches zero. showRank creates the adapter,
 * fills it and starts the countdown and the snow, so it must run before setLoadingState. Every way
 * of closing goes through dismiss, which runs releaseResources once. releaseResources stops the
 * timer and the snow and tells the callback.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.RankInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.ScoreRankAdapter;
import com.solsabex.live.rtc.widgets.SnowFall;

import java.util.List;

public class ScoreRankDialog extends FrameDialog {
    private RecyclerView rankList;
    private ScoreRankAdapter rankAdapter;
    private TextView timerText;
    private SnowFall snowFall;

    private View rootView;

    private ScoreRankDialogCallBack callBack;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivityIn(), R.layout.layout_score_rank, null);
        rankList = contentView.findViewById(R.id.rv);
        rankList.setLayoutManager(new LinearLayoutManager(getActivityIn()));
        timerText = contentView.findViewById(R.id.tv_timer);
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        snowFall = contentView.findViewById(R.id.snow_fall);
        rootView = contentView.findViewById(R.id.rl_root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    public void showRank(List<RankInfo> rankinfos) {
        rankAdapter = new ScoreRankAdapter(getActivityIn());
        rankList.setAdapter(rankAdapter);
        rankAdapter.setItems(rankinfos);
        timerText.setText("点击屏幕结束（30s）");
        // The first tick comes one second after the 30s label is shown, and each tick queues the
        // next.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        snowFall.startSnow(2);
    }

    /**
     * rankAdapter exists only after showRank, which creates it.
     */
    public void setLoadingState(boolean isLoading) {
        rankAdapter.setHideBanana(isLoading);
    }

    /**
     * The handler itself holds remainingTime, and showRank does not reset it. From 30, the 30th
     * tick, about 30 seconds after showRank, shows 0 and dismisses instead of queuing another
     * message.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        private int remainingTime = 30;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            remainingTime--;
            timerText.setText("点击屏幕结束（"+ remainingTime + "s）");
            if (remainingTime == 0) {
                dismiss();
            } else {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        releaseResources();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Nulling countdownHandler marks resources as released, so a second dismiss, such as a tap
     * after the timer closed the dialog, returns here and onDismiss fires only once.
     */
    private void releaseResources() {
        if (countdownHandler == null) return;

        if (countdownHandler != null) {
            // Drops the pending tick so it cannot update the text or dismiss again after the
            // dialog has closed.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (callBack != null) {
            callBack.onDismiss();
        }
        if (snowFall != null) {
            snowFall.stopSnow();
        }
    }


    public interface ScoreRankDialogCallBack {

        void onDismiss();
    }

    public void setCallBack(ScoreRankDialogCallBack callBack) {
        this.callBack = callBack;
    }
}
