/*
 * Binds a list of mission rows plus one trailing treasure-box row, and drives the box through its
 * animations. setItems appends a flagged item, which getView draws as the box. Every other item is
 * drawn from its state string as a locked, in-progress or completed mission. The box's look comes
 * from the adapter-wide boxState: setBoxState changes it and redraws the list, so getView runs the
 * state switch again. State 2 shakes the box and spreads the dots. State 3 stops the shake and
 * plays the opening, after which openBox shows the amounts given to setRewards and tells the
 * anim-over listener when its light swing ends.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;

import java.util.List;

/**
 * Animators and reward amounts live on the adapter rather than on a row, so they serve the single
 * box row that setItems appends.
 */
public class FreePracticeMissionItemAdapter extends SingleTypeAdapter<OnlineSubSection.SubSectionItemInfo> {
    private MissionItemClickListener clickListener;
    private MissionBoxAnimOveListener animOverListener;

    //宝箱状态（0，关闭；1，已打开；2，可开启，晃动提示；3，播放开启动画）
    private int boxState = 0;

    /**
     * Held so a later state-2 bind or stopBoxShake can cancel the running shake; each
     * startBoxShake call replaces it.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * The six dot animators played together; cancelled by the next state-2 bind, or by
     * stopDotsAnimation once the light swing ends.
     */
    private AnimatorSet dotAnimatorSet;
    private ObjectAnimator boxOpenAnimator;
    private ObjectAnimator rewardAnimator;
    private ObjectAnimator lightAnimator;
    /**
     * Shown as "+coin" and "+integral" by openBox and read only when the opening ends, so
     * setRewards must run before then for them to appear.
     */
    private int coinReward, integralReward;

    public FreePracticeMissionItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<OnlineSubSection.SubSectionItemInfo> data) {
        // 列表末尾追加一个宝箱项
        OnlineSubSection.SubSectionItemInfo sectionItemInfo = new OnlineSubSection.SubSectionItemInfo();
        // Marks the appended item as the box row; getView branches on this flag rather than on the
        // position.
        sectionItemInfo.flagged = true;
        // Adds to the caller's own list, and each call adds one more box item, so the list passed
        // in must not already hold one.
        data.add(sectionItemInfo);
        super.setItems(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // kept in its tag, so each view state set below must be set again on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.arena_layout_free_practice_mission_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.missionNameUnfinished = (TextView) convertView.findViewById(R.id.mission_list_item_unfinish_mission_name);
            viewHolder.unfinishedPanel = convertView.findViewById(R.id.mission_list_item_unfinish);
            viewHolder.donePanel = convertView.findViewById(R.id.mission_list_item_done);
            viewHolder.cupImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_cup);
            viewHolder.currentRank = (TextView) convertView.findViewById(R.id.mission_list_item_current_rank);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.mission_list_item_done_pk_btn);
            viewHolder.integralText = (TextView) convertView.findViewById(R.id.tv_mission_item_integral);
            viewHolder.missionName = (TextView) convertView.findViewById(R.id.tv_mission_item_name);

            viewHolder.boxImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_box);
            viewHolder.lightImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_light);
            viewHolder.itemPanel = convertView.findViewById(R.id.rl_mission_item_panel);
            viewHolder.boxPanel = convertView.findViewById(R.id.rl_mission_item_box_panel);

            viewHolder.dot1 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_1);
            viewHolder.dot2 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_2);
            viewHolder.dot3 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_3);
            viewHolder.dot4 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_4);
            viewHolder.dot5 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_5);
            viewHolder.dot6 = (ImageView) convertView.findViewById(R.id.iv_mission_dot_6);

            viewHolder.rewardLayout = convertView.findViewById(R.id.ll_mission_reward);
            viewHolder.addCoinText = (TextView) convertView.findViewById(R.id.tv_mission_add_coin);
            viewHolder.addIntegralText = (TextView) convertView.findViewById(R.id.tv_mission_add_integral);
            viewHolder.dotPanel = convertView.findViewById(R.id.rl_dot_panel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OnlineSubSection.SubSectionItemInfo itemInfo = getItem(position);
        if (itemInfo != null) {
            // The box row hides the mission panel and is drawn from boxState, not from the item's
            // fields.
            if (itemInfo.flagged) {
                viewHolder.itemPanel.setVisibility(View.GONE);
                viewHolder.boxPanel.setVisibility(View.VISIBLE);
                viewHolder.boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap on the box goes to the click listener, whatever boxState is.
                        clickListener.onBoxClick();
                    }
                });
                // A boxState outside 0 to 3 matches no case and leaves the box image as the row
                // last showed it.
                switch (boxState) {
                    case 0:
                        viewHolder.boxImage.setImageResource(R.drawable.free_practice_box_large);
                        break;
                    case 1:
                        viewHolder.boxImage.setImageResource(R.drawable.free_practice_box_large_open);
                        // Hides the light and reward layout that openBox made visible, so the
                        // opened box shows alone.
                        viewHolder.lightImage.setVisibility(View.GONE);
                        viewHolder.rewardLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.boxImage.setImageResource(R.drawable.free_practice_box_large);
                        // States 2 and 3 start new animators on every bind of the box row. State 2
                        // cancels the shake and dots of the previous bind first, so only the latest
                        // ones run.
                        if (null != shakeAnimator) {
                            // Listeners are removed first so the cancel cannot reach the end
                            // handler, which would animate the box back to zero just as the new
                            // shake starts.
                            shakeAnimator.removeAllListeners();
                            shakeAnimator.cancel();
                        }
                        if (null != dotAnimatorSet)
                            dotAnimatorSet.cancel();
                        startBoxShake(viewHolder);
                        startDotsAnimation(viewHolder);
                        break;
                    case 3:
                        // This cancel keeps the shake listener, but boxState is now 3, so its end
                        // handler skips the reset. Each rebind in this state replays the opening,
                        // because boxState stays 3 until setBoxState changes it.
                        stopBoxShake();
                        startBoxOpenAnimation(viewHolder);
                        break;
                }
            } else {
                // Mission rows hide the box panel, so a recycled box view turns back into a
                // mission row.
                viewHolder.itemPanel.setVisibility(View.VISIBLE);
                viewHolder.boxPanel.setVisibility(View.GONE);

                viewHolder.missionNameUnfinished.setText(itemInfo.sectionName);
                viewHolder.missionName.setText(itemInfo.sectionName);
                // Locked: the action button is disabled and gets no new click listener.
                if ("UnStart".equals(itemInfo.state)) {
                    viewHolder.unfinishedPanel.setVisibility(View.VISIBLE);
                    viewHolder.donePanel.setVisibility(View.GONE);

                    viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    viewHolder.actionButton.setText("未开启");
                    viewHolder.actionButton.setBackgroundResource(R.drawable.bg_corner_25_d0e2ef);
                    viewHolder.actionButton.setEnabled(false);
                } else if ("Ing".equals(itemInfo.state)) {
                    viewHolder.unfinishedPanel.setVisibility(View.VISIBLE);
                    viewHolder.donePanel.setVisibility(View.GONE);

                    viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    viewHolder.actionButton.setText("闯关");
                    viewHolder.actionButton.setBackgroundResource(R.drawable.free_practice_mission_blue);
                    viewHolder.actionButton.setEnabled(true);
                    if (clickListener != null) {
                        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoxLogUtils.logEvent("sscgan");
                                clickListener.onEnterMission(itemInfo);
                            }
                        });
                    }
                } else {
                    // Any state other than UnStart or Ing, null included, is shown as done, with
                    // medal, rank and today's score.
                    viewHolder.unfinishedPanel.setVisibility(View.GONE);
                    viewHolder.donePanel.setVisibility(View.VISIBLE);

                    // medalType 0, 1 and 2 pick gold, silver and copper; any other value shows the
                    // unopened cup.
                    if (itemInfo.medalType == 0) {
                        viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_gold);
                    } else if (itemInfo.medalType == 1) {
                        viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_silver);
                    } else if (itemInfo.medalType == 2) {
                        viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_copper);
                    } else {
                        viewHolder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    }
                    viewHolder.actionButton.setText("打擂");
                    viewHolder.actionButton.setBackgroundResource(R.drawable.free_practice_mission_green);
                    viewHolder.actionButton.setEnabled(true);

                    viewHolder.currentRank.setText(itemInfo.currentRank + "名");
                    // Equal scores mean the day's cap is reached: 30/30 shows the full text, while
                    // 20/30 shows the running count.
                    if (itemInfo.pkScore == itemInfo.pkTotalScore) {
                        viewHolder.integralText.setText("积分已拿满");
                    } else {
                        viewHolder.integralText.setText("今日已得积分:" + itemInfo.pkScore + "/" + itemInfo.pkTotalScore);
                    }
                    if (clickListener != null) {
                        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoxLogUtils.logEvent("sstzan");
                                clickListener.onChallenge(itemInfo);
                            }
                        });
                    }
                }
            }
            // Runs for every row after both branches, so integralText ends invisible whatever text
            // was set above, and the integral line inside the reward layout stays gone.
            viewHolder.integralText.setVisibility(View.INVISIBLE);
            viewHolder.addIntegralText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * boxState is written only here; the redraw sends the box row back through getView's switch,
     * which starts or stops the matching animations.
     */
    public void setBoxState(int state) {
        boxState = state;
        notifyDataSetChanged();
    }

    /**
     * Only stores the amounts; they appear the next time openBox runs.
     */
    public void setRewards(int coin, int integral) {
        coinReward = coin;
        integralReward = integral;
    }

    private void startBoxShake(final ViewHolder viewHolder) {
        // Moves the box between 50 and -50 pixels on translationY, 1.5 s per leg, back and forth
        // until cancelled.
        shakeAnimator = ObjectAnimator.ofFloat(viewHolder.boxImage, "translationY", new float[]{50, -50});
        shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shakeAnimator.setDuration(1500);
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With infinite repeats this handler runs only on cancel, and it eases the box
                // back to rest only while boxState is still 2.
                if (boxState == 2) {
                    viewHolder.boxImage.animate().translationY(0f);
                }
            }
        });
        shakeAnimator.start();
    }

    /**
     * The shake listener stays attached here, so the box returns to rest only if boxState is 2 at
     * the time of the call.
     */
    public void stopBoxShake() {
        if (null != shakeAnimator)
            shakeAnimator.cancel();
    }

    private void startDotsAnimation(final ViewHolder viewHolder) {
        viewHolder.dotPanel.setVisibility(View.VISIBLE);

        // Each dot grows from 0 to 1.75 times its size while DotFloatEvaluator keeps it opaque for
        // 60% of the cycle and then fades it out.
        PropertyValuesHolder pvhZoomX = PropertyValuesHolder.ofFloat("scaleX", new float[]{0, 1.75f});
        PropertyValuesHolder pvhZoomY = PropertyValuesHolder.ofFloat("scaleY", new float[]{0, 1.75f});
        // Because of the custom evaluator, the given 1 and 0 are ignored and alpha comes from the
        // fraction alone.
        PropertyValuesHolder pvhFade = PropertyValuesHolder.ofObject("alpha", new DotFloatEvaluator(), new Object[]{1f, 0f});
        ObjectAnimator dotAnimator1 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot1, pvhFade, pvhZoomX, pvhZoomY);
        ObjectAnimator dotAnimator2 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot2, pvhFade, pvhZoomX, pvhZoomY);
        ObjectAnimator dotAnimator3 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot3, pvhFade, pvhZoomX, pvhZoomY);
        ObjectAnimator dotAnimator4 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot4, pvhFade, pvhZoomX, pvhZoomY);
        ObjectAnimator dotAnimator5 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot5, pvhFade, pvhZoomX, pvhZoomY);
        ObjectAnimator dotAnimator6 = ObjectAnimator.ofPropertyValuesHolder(viewHolder.dot6, pvhFade, pvhZoomX, pvhZoomY);

        // Each dot runs for 3 s and restarts forever, and the start delays grow by 200 ms per dot,
        // so dots 1 to 6 begin at 0, 200, 400, 600, 800 and 1000 ms. A start delay applies only
        // before the first run, so the 200 ms gaps hold through every repeat.
        dotAnimator1.setDuration(3000);
        dotAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator1.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator2.setStartDelay(200);
        dotAnimator2.setDuration(3000);
        dotAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator3.setStartDelay(400);
        dotAnimator3.setDuration(3000);
        dotAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator3.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator4.setStartDelay(600);
        dotAnimator4.setDuration(3000);
        dotAnimator4.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator4.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator5.setStartDelay(800);
        dotAnimator5.setDuration(3000);
        dotAnimator5.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator5.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator6.setStartDelay(1000);
        dotAnimator6.setDuration(3000);
        dotAnimator6.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator6.setRepeatMode(ObjectAnimator.RESTART);

        dotAnimatorSet = new AnimatorSet();
        // All six start together, and their own start delays stagger them.
        dotAnimatorSet.playTogether(dotAnimator1, dotAnimator2, dotAnimator3, dotAnimator4, dotAnimator5, dotAnimator6);
        dotAnimatorSet.start();
    }

    /**
     * Hides the dot panel and cancels the set; only the light swing's end handler calls it.
     */
    private void stopDotsAnimation(final ViewHolder viewHolder) {
        viewHolder.dotPanel.setVisibility(View.GONE);
        if (null != dotAnimatorSet)
            dotAnimatorSet.cancel();
    }

    /**
     * Maps the fraction to alpha, ignoring the start and end values: 1 up to 0.6, then a straight
     * fall to 0. For fraction 0.8 it gives (1 - 0.8) / 0.4 = 0.5, and at 0.6 both branches give 1,
     * so there is no jump.
     */
    public class DotFloatEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            if (fraction > 0.6f) {
                return (1 - fraction) / 0.4f;
            } else {
                return 1f;
            }
        }
    }

    private void startBoxOpenAnimation(final ViewHolder viewHolder) {
        // stopBoxShake left the box wherever the shake was, so the offset is zeroed before the
        // opening runs.
        viewHolder.boxImage.setTranslationY(0f);
        boxOpenAnimator = AnimationUtils.createAnimator(viewHolder.boxImage, 2);
        boxOpenAnimator.setDuration(800);
        boxOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The open image, light and rewards appear only after the 800 ms opening ends.
                openBox(viewHolder);
            }
        });
        boxOpenAnimator.start();
    }

    /**
     * Swaps in the open box image and shows the light and rewards. It then slides the reward
     * layout up 100 pixels in 300 ms and tilts the light on rotationX from 0 to -30 and back twice
     * within 1 s.
     */
    private void openBox(final ViewHolder viewHolder) {
        viewHolder.boxImage.setImageResource(R.drawable.free_practice_box_large_open);
        viewHolder.lightImage.setVisibility(View.VISIBLE);
        viewHolder.rewardLayout.setVisibility(View.VISIBLE);

        viewHolder.addCoinText.setText("+" + coinReward);
        viewHolder.addIntegralText.setText("+" + integralReward);
        rewardAnimator = ObjectAnimator.ofFloat(viewHolder.rewardLayout, "translationY", new float[]{0, -100});
        rewardAnimator.setInterpolator(new DecelerateInterpolator());
        rewardAnimator.setDuration(300);
        rewardAnimator.start();
        lightAnimator = ObjectAnimator.ofFloat(viewHolder.lightImage, "rotationX", new float[]{0, -30, 0, -30, 0});
        lightAnimator.setInterpolator(new DecelerateInterpolator());
        lightAnimator.setDuration(1000);
        lightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the light swing ends, the dots stop and the owner is told the box animation
                // is over; boxState stays 3.
                stopDotsAnimation(viewHolder);
                animOverListener.onBoxAnimOver();
            }
        });
        lightAnimator.start();
    }

    /**
     * One layout serves both row kinds, so every holder has both sets of views: mission rows use
     * the public fields and the box row the private ones.
     */
    static class ViewHolder {
        public TextView missionNameUnfinished, missionName;
        public View unfinishedPanel, donePanel;
        public ImageView cupImage;
        public TextView currentRank;
        public TextView actionButton, integralText;

        private View itemPanel, boxPanel;
        private ImageView boxImage, lightImage;
        private ImageView dot1, dot2, dot3, dot4, dot5, dot6;
        private TextView addCoinText, addIntegralText;
        private View rewardLayout, dotPanel;
    }

    /**
     * Read at bind time, so mission buttons bound before this call stay without a listener until
     * their next bind.
     */
    public void setClickListener(MissionItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * onBoxClick comes from any tap on the box, onEnterMission from an in-progress row's button,
     * and onChallenge from a done row's button.
     */
    public interface MissionItemClickListener {
        void onBoxClick();

        void onChallenge(OnlineSubSection.SubSectionItemInfo subSectionItemInfo);

        void onEnterMission(OnlineSubSection.SubSectionItemInfo subSectionItemInfo);
    }

    /**
     * Must be set before an opening finishes, since the light swing's end handler calls it.
     */
    public void setAnimOverListener(MissionBoxAnimOveListener listener) {
        animOverListener = listener;
    }

    public interface MissionBoxAnimOveListener {
        void onBoxAnimOver();
    }
}
