/*
 * Fills a course summary card with the name, the right/total answer count and three scores from a
 * CourseSummaryInfo, then starts a 30-second countdown that dismisses the dialog at zero. The
 * countdown is a main-looper Handler that reposts one message per second. finish removes all
 * pending messages so no tick runs afterwards. showSummary must run after createContentView
 * because it writes into the views found there.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solsabex.live.bean.CourseSummaryInfo;
import com.solsabex.live.rtc.R;

public class CourseSummaryDialog extends FrameDialog {

  private TextView courseNameText, answerScoreText, answerNumberText, continueScoreText, totalScoreText, timerText;

  @Override
  public View createContentView() {
    View view = View.inflate(getActivityIn(), R.layout.layout_course_summary_dialog, null);
    courseNameText = (TextView) view.findViewById(R.id.tv_course_name);
    answerScoreText = (TextView) view.findViewById(R.id.tv_answer_score);
    answerNumberText = (TextView) view.findViewById(R.id.tv_answer_number);
    continueScoreText = (TextView) view.findViewById(R.id.tv_continue_score);
    totalScoreText = (TextView) view.findViewById(R.id.tv_score);
    timerText = (TextView) view.findViewById(R.id.tv_timer);


    return view;
  }

  public void showSummary(CourseSummaryInfo courseSummaryInfo){
    courseNameText.setText(courseSummaryInfo.courseName);
    // For example, 7 right answers out of 10 shows "7/10".
    answerNumberText.setText(courseSummaryInfo.pusherRightCnt+"/"+courseSummaryInfo.pusherTotalCnt);
    answerScoreText.setText(courseSummaryInfo.answerScore);
    continueScoreText.setText(courseSummaryInfo.quizScore);
    totalScoreText.setText(courseSummaryInfo.totalScore);
    timerText.setText("点击屏幕结束（30s）");
    timerHandler.sendEmptyMessageDelayed(0, 1000);
  }

  private Handler timerHandler = new Handler(Looper.getMainLooper()) {

    // Set only by its initializer and decremented per message, so the count starts from 30 once
    // per dialog instance.
    private int secondsLeft = 30;

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Decrements before drawing. The first message, one second in, shows 29, and the thirtieth
      // shows 0 and dismisses.
      secondsLeft--;
      timerText.setText("点击屏幕结束（" + secondsLeft + "s）");
      if (secondsLeft == 0) {
        CourseSummaryDialog.this.dismiss();
        // Clearing the queue after dismiss drops any other pending message, for example one from a
        // second showSummary call. The return skips the repost.
        timerHandler.removeCallbacksAndMessages(null);
        return;
      }
      timerHandler.sendEmptyMessageDelayed(0, 1000);

    }
  };

  @Override
  public void finish() {
    super.finish();
    if (timerHandler != null) {
      timerHandler.removeCallbacksAndMessages(null);
    }

  }
}
