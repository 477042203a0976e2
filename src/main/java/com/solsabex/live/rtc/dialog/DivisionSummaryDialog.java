/*
 * Animates a banana-count summary. setData shows the starting division and bar, then builds a list
 * of LevelUpData steps and plays them one by one through animHandler on the main looper. Each step
 * fills the progress bar one unit per message. When the bar reaches its maximum, the upgrade GIF
 * and the new division show for two seconds, and then advanceLevel moves to the next step. The
 * field levelIndex and the handler's step counter track progress, and setData needs
 * createContentView to have run first because it writes to the views.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.live.bean.DivisionSummaryInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.widgets.TimerTextView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 段位总结
 */
public class DivisionSummaryDialog extends FrameDialog {

    private TimerTextView timerText;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView bananaIcon;
    private TextView bananaText;
    private View bananaLayout;
    private View progressLayout;
    private TextView upgradeText;
    private TextView titleText;
    private ImageView divisionIcon;
    private GifImageView gifImage;

    /**
     * Kept so the click listener on the whole content area can be swapped during and after the
     * animation.
     */
    private View contentView;

    /**
     * getDelay multiplies this by a step's share of its bar, and the result is the tick delay in
     * milliseconds.
     */
    private float speedFactor = 2.5f;//动画速度

    /**
     * Remembered so advanceLevel does not show the banana row again after setHideBanana(true).
     */
    private boolean bananaHidden = false;

    private DivisionSummaryInfo summaryInfo;
    /**
     * Built by buildLevelUps and read by advanceLevel to find the next step.
     */
    private ArrayList<LevelUpData> levelUpList;
    /**
     * Index of the step now playing; showLevel sets it and advanceLevel reads it.
     */
    int levelIndex;

    /**
     * One animation step: the bar runs from preBanana toward curBanana out of maxBanana, gain is
     * the count of bananas still to add when the step starts, and division/divisionName are shown
     * if the bar fills.
     */
    private class LevelUpData {
        int division;
        int preBanana;
        int curBanana;
        int maxBanana;
        int gain;
        public String divisionName;

        int getBananaDelta() {
            return curBanana - preBanana;
        }

        /**
         * Fraction of the bar this step covers times speedFactor; preBanana 20, curBanana 100,
         * maxBanana 100 and factor 2.5 give 2.0, so each tick waits 2 ms after the long cast.
         */
        public float getDelay(float speedFactor) {
            return ((float) (curBanana - preBanana) / maxBanana) * speedFactor;
        }
    }

    @Override
    public View createContentView() {

        contentView = View.inflate(getActivityIn(), R.layout.layout_division_summary, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb);
        timerText = contentView.findViewById(R.id.tv_timer);
        // Starts the 10-second countdown text as soon as the view is built.
        timerText.startCountdown("点击屏幕继续", 10);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        bananaIcon = (ImageView) contentView.findViewById(R.id.iv_banana);
        bananaText = (TextView) contentView.findViewById(R.id.tv_banana);
        bananaLayout = contentView.findViewById(R.id.ll_banana);
        progressLayout = contentView.findViewById(R.id.rl_pb);
        upgradeText = (TextView) contentView.findViewById(R.id.tv_upgrade);
        titleText = contentView.findViewById(R.id.tv_title);
        divisionIcon = contentView.findViewById(R.id.iv_division);
        gifImage = contentView.findViewById(R.id.gif);

        // Outside touches do not close the dialog, so the animation cannot be cut short that way.
        setCanceledOnTouchOutside(false);
        return contentView;
    }

    /**
     * Shows the bar and division as they were before the gain, then builds the steps;
     * buildLevelUps starts the first step right away.
     */
    public void setData(DivisionSummaryInfo summaryInfo) {
        progressText.setText(summaryInfo.preBanana + "/" + summaryInfo.preDivisionBanana);
        progressBar.setMax(summaryInfo.preDivisionBanana);
        progressBar.setProgress(summaryInfo.preBanana);
        showDivision(summaryInfo.preDivision, summaryInfo.preDivisionName);
        this.summaryInfo = summaryInfo;
        buildLevelUps();
    }

    /**
     * Hides the banana row now only if the view exists; the flag still applies when later steps
     * start.
     */
    public void setHideBanana(boolean hideBanana) {
        this.bananaHidden = hideBanana;
        if (hideBanana && bananaLayout != null) {
            bananaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to curDivision when the list is null or empty or index is past its end, so the
     * step after the last list entry is labelled with the current division.
     */
    private int getDivisionAt(int index) {
        if (summaryInfo.divisionList != null && summaryInfo.divisionList.size() > 0 && index < summaryInfo.divisionList.size()) {
            return summaryInfo.divisionList.get(index).division;
        }

        return summaryInfo.curDivision;
    }

    private String getDivisionNameAt(int index) {
        if (summaryInfo.divisionList != null && summaryInfo.divisionList.size() > 0 && index < summaryInfo.divisionList.size()) {
            return summaryInfo.divisionList.get(index).divisionName;
        }

        return summaryInfo.curDivisionName;
    }

    /**
     * Splits the gain into steps. With preBanana 80, preDivisionBanana 100, bananaInc 150, one
     * list entry of divisionBanana 100 and curBanana 30: step one runs 80 to 100 with gain 150,
     * leaving 130; the list step runs 0 to 100 with gain 130, leaving 30; the last runs 0 to 30
     * with gain 30.
     */
    private void buildLevelUps() {
        levelUpList = new ArrayList<LevelUpData>();
        // True when the division did not change, so one step from preBanana to curBanana on the
        // current bar covers the whole gain.
        if (isDivisionUpgrade()) {
            LevelUpData levelUpData = new LevelUpData();
            levelUpData.division = summaryInfo.curDivision;
            levelUpData.preBanana = summaryInfo.preBanana;
            levelUpData.curBanana = summaryInfo.curBanana;
            levelUpData.maxBanana = summaryInfo.curDivisionBanana;
            levelUpData.gain = summaryInfo.bananaInc;
            levelUpData.divisionName = summaryInfo.curDivisionName;
            levelUpList.add(levelUpData);
        } else {
            int bananaGain = summaryInfo.bananaInc;

            // Fills the previous division's bar to its maximum; reaching it shows the upgrade with
            // the first division in the list.
            LevelUpData steptOne = new LevelUpData();
            steptOne.division = getDivisionAt(0);
            steptOne.preBanana = summaryInfo.preBanana;
            steptOne.curBanana = summaryInfo.preDivisionBanana;
            steptOne.maxBanana = summaryInfo.preDivisionBanana;
            steptOne.gain = bananaGain;
            steptOne.divisionName = getDivisionNameAt(0);
            levelUpList.add(steptOne);

            // Subtracts what this step counted, so the next step starts with the remainder.
            bananaGain = bananaGain - steptOne.getBananaDelta();

            if (summaryInfo.divisionList != null) {
                for (int i = 0; i < summaryInfo.divisionList.size(); i++) {
                    LevelUpData step = new LevelUpData();
                    // Labelled with the next entry's division, or with curDivision after the last
                    // entry, because that is the division reached when this full bar completes.
                    step.division = getDivisionAt(i + 1);
                    step.divisionName = getDivisionNameAt(i + 1);
                    step.preBanana = 0;
                    step.curBanana = summaryInfo.divisionList.get(i).divisionBanana;
                    step.maxBanana = summaryInfo.divisionList.get(i).divisionBanana;
                    step.gain = bananaGain;
                    levelUpList.add(step);
                    bananaGain = bananaGain - step.getBananaDelta();
                }
            }

            // Final partial bar in the current division, counting whatever gain remains.
            LevelUpData last = new LevelUpData();
            last.division = summaryInfo.curDivision;
            last.divisionName = summaryInfo.curDivisionName;
            last.preBanana = 0;
            last.curBanana = summaryInfo.curBanana;
            last.maxBanana = summaryInfo.curDivisionBanana;
            last.gain = bananaGain;
            levelUpList.add(last);

        }
        showLevel(levelUpList, 0);
    }

    /**
     * Resets the bar and texts to the step's starting values and queues its first tick 500 ms
     * later.
     */
    private void showLevel(List<LevelUpData> levelUpDataList, int index) {
        // No step is left at this index, so queued ticks are cleared instead of reading an entry.
        if (index > levelUpDataList.size() - 1) {
            dismiss();
            animHandler.removeCallbacksAndMessages(null);
            timerText.setVisibility(View.VISIBLE);
            timerText.startCountdown("点击屏幕继续", 10);
            timerText.setCallBack(new TimerTextView.CallBack() {
                @Override
                public void onFinish() {
                    dismiss();
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return;
        }
        LevelUpData data = levelUpDataList.get(index);
        progressBar.setMax(data.maxBanana);
        progressBar.setProgress(data.preBanana);
        progressText.setText(data.preBanana + "/" + data.maxBanana);
        bananaText.setText("+" + data.gain);
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = index;
        // Recorded before the message is sent so that advanceLevel, run later on the same looper,
        // reads this step.
        levelIndex = index;
        animHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Sets the title and picks an icon for division codes 40 through 100 in steps of 10; any other
     * code leaves the current icon in place.
     */
    private void showDivision(int division, String divisionName) {
        titleText.setText(divisionName);
        switch (division) {
            case 40:
                divisionIcon.setImageResource(R.drawable.ic_qtxy_big);
                break;
            case 50:
                divisionIcon.setImageResource(R.drawable.ic_byxy_big);
                break;
            case 60:
                divisionIcon.setImageResource(R.drawable.ic_hjxs_big);
                break;
            case 70:
                divisionIcon.setImageResource(R.drawable.ic_byxs_big);
                break;
            case 80:
                divisionIcon.setImageResource(R.drawable.ic_zsjy_big);
                break;
            case 90:
                divisionIcon.setImageResource(R.drawable.ic_xyxb_big);
                break;
            case 100:
                divisionIcon.setImageResource(R.drawable.ic_division_wzxs);
                break;
        }
    }

    /**
     * 段位是否未变化（未晋级）
     */
    private boolean isDivisionUpgrade() {
        return summaryInfo.preDivision == summaryInfo.curDivision;
    }

    /**
     * Runs on the main looper, so ticks, view changes and advanceLevel all happen on the UI thread
     * in order.
     */
    final Handler animHandler = new Handler(Looper.getMainLooper()) {
        // Units already added in the current step; advanceLevel resets it when a new step starts.
        int step = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LevelUpData data = (LevelUpData) msg.obj;

            // The bar is full, so the upgrade plays and holds for two seconds before moving on.
            if (data.maxBanana == data.preBanana + step) {
                //晋级动画
                gifImage.setVisibility(View.VISIBLE);
                gifImage.setImageResource(R.drawable.division_upgrade);//显示GIF动画
                upgradeText.setVisibility(View.VISIBLE);//显示晋级成功
                bananaLayout.setVisibility(View.GONE);//隐藏香蕉和文字
                progressLayout.setVisibility(View.GONE);//隐藏进度条
                // Drops any queued tick so the bar stops during the 2 s upgrade display. The
                // delayed advanceLevel is posted after this call, so it is not removed by it.
                animHandler.removeCallbacksAndMessages(null);//移除队列中的消息
                showDivision(data.division, data.divisionName);
                //两秒后，切换显示下一个段位
                animHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advanceLevel();
                    }
                }, 2000);
            } else {

                // All of this step's gain has been counted, so the animation stops here and the
                // dialog waits for a tap or the end of the countdown.
                if (data.gain - step == 0) {
                    //动画结束，点击屏幕或倒计时结束后关闭dialog
                    animHandler.removeCallbacksAndMessages(null);
                    timerText.setVisibility(View.VISIBLE);
                    timerText.startCountdown("点击屏幕继续", 10);
                    timerText.setCallBack(new TimerTextView.CallBack() {
                        @Override
                        public void onFinish() {
                            dismiss();
                        }
                    });
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    return;
                } else {
                    //数据变化期间，点击屏幕无响应
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // Adds one unit: with preBanana 80, maxBanana 100 and step going from 2 to 3, the
                // bar shows 83 and "83/100", and the label shows gain minus 3.
                step = step + 1;
                progressBar.setProgress(data.preBanana + step);
                progressText.setText(data.preBanana + step + "/" + data.maxBanana);
                bananaText.setText("+" + (data.gain - step));
                Message nextMsg = new Message();
                nextMsg.obj = data;
                nextMsg.arg1 = msg.arg1;
                // Queues the next tick for the same step and carries the step index along.
                animHandler.sendMessageDelayed(nextMsg, (long) data.getDelay(speedFactor));
            }

        }

        // Moves on only if another step exists and its gain is non-zero; otherwise it clears
        // queued work and dismisses.
        private void advanceLevel() {
            if (levelIndex + 1 <= levelUpList.size() - 1 && levelUpList.get(levelIndex + 1).gain != 0) {
                timerText.setVisibility(View.GONE);
                setCanceledOnTouchOutside(false);
                if (!bananaHidden) {
                    bananaLayout.setVisibility(View.VISIBLE);
                }
                progressLayout.setVisibility(View.VISIBLE);
                upgradeText.setVisibility(View.GONE);
                gifImage.setVisibility(View.GONE);
                showLevel(levelUpList, levelIndex + 1);
                // Resetting after showLevel works because showLevel only queues a message 500 ms
                // ahead, so no tick runs with the old count.
                step = 0;
            } else {
                animHandler.removeCallbacksAndMessages(null);
                dismiss();
            }

        }
    };

    /**
     * Clears pending ticks and the delayed advance so none of them touch the views after the
     * dialog finishes.
     */
    @Override
    public void finish() {
        super.finish();
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
    }
}
