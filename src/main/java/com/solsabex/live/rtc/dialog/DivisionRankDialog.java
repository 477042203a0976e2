/*
 * Shows a rank list in a RecyclerView with a snowfall effect and a 30-second countdown that
 * dismisses the dialog at zero. A tap on the root view also dismisses it. showRanks builds a fresh
 * adapter on each call, feeds it the list, starts the main-looper countdown and starts the snow.
 * finish clears pending countdown messages and stops the snow.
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
import com.solsabex.live.rtc.adapter.DivisionRankAdapter;
import com.solsabex.live.rtc.widgets.SnowFall;

import java.util.List;

public class DivisionRankDialog extends FrameDialog {

  private RecyclerView rankList;
  private TextView timerText;
  private View rootView;
  private SnowFall snowFall;
  private DivisionRankAdapter rankAdapter;

  @Override
  public View createContentView() {
    View view = View.inflate(getActivityIn(), R.layout.layout_division_rank, null);
    rankList = (RecyclerView) view.findViewById(R.id.rv);
    // The default vertical LinearLayoutManager is set up front, so the list can lay out as soon as
    // showRanks attaches an adapter.
    rankList.setLayoutManager(new LinearLayoutManager(getActivityIn()));
    timerText = (TextView) view.findViewById(R.id.tv_timer);
    snowFall = (SnowFall) view.findViewById(R.id.snow_fall);
    rootView = view.findViewById(R.id.rl_root);
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return view;
  }

  public void showRanks(List<RankInfo> rankInfos) {
    // A new adapter on each call replaces the previous list entirely rather than updating it.
    rankAdapter = new DivisionRankAdapter(getActivityIn());
    rankList.setAdapter(rankAdapter);
    rankAdapter.setItems(rankInfos);
    timerText.setText("点击屏幕结束（30s）");
    timerHandler.sendEmptyMessageDelayed(0, 1000);
    // The snow keeps falling until finish calls stopSnow.
    snowFall.startSnow(2);
  }

  private Handler timerHandler = new Handler(Looper.getMainLooper()) {

    // Set only by its initializer, so the 30-second count runs once per dialog instance.
    private int secondsLeft = 30;

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      secondsLeft--;
      timerText.setText("点击屏幕结束（" + secondsLeft + "s）");
      // On the thirtieth message secondsLeft reaches 0. The dialog dismisses, and the cleared
      // queue plus the return end the chain of reposts.
      if (secondsLeft == 0) {
        DivisionRankDialog.this.dismiss();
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
    // snowFall is null only if createContentView never ran. The check keeps finish usable in that
    // case.
    if (snowFall != null) {
      snowFall.stopSnow();
    }
  }
}
