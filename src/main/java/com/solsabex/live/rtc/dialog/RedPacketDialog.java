/*
 * Drives a red-packet popup through three states held in state: ready with a countdown and a
 * pulsing grab button, done with the amount and a spinning coin, and over with a reason. Callers
 * set state, data and count or reason, and call startCountDown before showing state 1. Then
 * updateStateView switches the visible layout and starts or stops the timer and animations. User
 * taps and timer expiry are reported through OnCallBack; dismiss stops the animations.
 */
package com.solsabex.live.rtc.dialog;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.live.bean.RedPacketData;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

public class RedPacketDialog extends FrameDialog {

	private ImageView redTextImage;

	private FrameLayout readyLayout, doneLayout, overLayout;
	private Button getButton;
	private TextView timeText;
	private ImageView goldCoinBg;
	private TextView doneCountText;
	private TextView overReasonText;
	private ImageView closeButton;

	private RedPacketData packetData;

	/**
	 * Created by startCountDown but only started by updateStateView in state 1; cancelCountDown
	 * nulls it.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * 状态：1 准备，2 领取完成，3 结束
	 */
	private int state = 1;

	private OnCallBack callBack;

	private int countdownSeconds;

	private int count;

	private String reason;

	private AnimatorSet breatheAnimator;

	private String sectionId;

	private BreatheInterpolator breatheInterpolator;

	@Override
	public View createContentView() {
		View redPacketView = View.inflate(getActivityIn(), R.layout.layout_red_packet_dialog, null);
		redTextImage = redPacketView.findViewById(R.id.iv_redText);
		readyLayout = redPacketView.findViewById(R.id.red_packet_ready);
		getButton = redPacketView.findViewById(R.id.get);
		getButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onGet();
				}
			}
		});
		timeText = redPacketView.findViewById(R.id.time);
		doneLayout = redPacketView.findViewById(R.id.red_packet_done);
		goldCoinBg = redPacketView.findViewById(R.id.red_packet_gold_coin_bg);
		doneCountText = redPacketView.findViewById(R.id.red_packet_done_count);
		overLayout = redPacketView.findViewById(R.id.red_packet_over);
		overReasonText = redPacketView.findViewById(R.id.red_packet_over_reason);

		closeButton = redPacketView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClose();
				}
				HashMap<String, String> statMap = new HashMap<>();
				statMap.put("section_id", sectionId);
				// Only the close button logs this event, with the section id; a tap on the
				// background only calls onClose.
				BoxLogUtils.logEvent("hzxx2139", statMap, true);
				dismiss();
			}
		});

		redPacketView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClose();
				}
				dismiss();
			}
		});

		breatheInterpolator = new BreatheInterpolator();

		return redPacketView;
	}

	@Override
	protected void initAllViews() {
		super.initAllViews();
		// mRootView is provided by FrameDialog; giving it a transparent background leaves only the
		// packet artwork visible.
		mRootView.setBackgroundColor(getActivityIn().getResources().getColor(R.color.transparent));
	}

	/**
	 * Case 1 starts countDownTimer, so startCountDown must have run first; cases 2 and 3 cancel
	 * the timer so it cannot dismiss the dialog after the packet is taken or closed.
	 */
	public void updateStateView() {
		switch (state) {
		case 1:
			readyLayout.setVisibility(View.VISIBLE);
			doneLayout.setVisibility(View.GONE);
			overLayout.setVisibility(View.GONE);
			breatheAnimator = createBreatheAnimator(getButton);
			countDownTimer.start();
			break;
		case 2:
			readyLayout.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
			overLayout.setVisibility(View.GONE);
			// Appends a unit suffix to the count set through setCount.
			doneCountText.setText(count + "学贝");
			startRotate(goldCoinBg);
			cancelCountDown();
			break;
		case 3:
			readyLayout.setVisibility(View.GONE);
			doneLayout.setVisibility(View.GONE);
			overLayout.setVisibility(View.VISIBLE);
			overReasonText.setText(reason);
			cancelCountDown();
			break;
		}
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * The image is only switched to the equal-share artwork, never back, and a null argument still
	 * clears the stored data.
	 */
	public void setPacketData(RedPacketData packetData) {
		this.packetData = packetData;
		if (packetData == null) {
			return;
		}
		if (packetData.isEqualRed()) {
			redTextImage.setImageResource(R.mipmap.red_packet_equal_word);
		}
	}

	public RedPacketData getPacketData() {
		return packetData;
	}

	/**
	 * Builds the timer without starting it; for example, 10 seconds gives a 10,000 ms timer
	 * ticking every 1,000 ms.
	 */
	public void startCountDown(int seconds) {
		countdownSeconds = seconds;
		cancelCountDown();
		countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9,950 ms left shows "9S". The value is also
				// written back into the packet data so it holds the time still left.
				countdownSeconds = (int) (millisUntilFinished / 1000);
				if (packetData != null) {
					packetData.leftTime = countdownSeconds;
				}
				timeText.setText(countdownSeconds + "S");
			}

			@Override
			public void onFinish() {
				if (callBack != null) {
					callBack.onTimeout();
				}
				// Cancels and nulls this timer so a later cancelCountDown or state change finds
				// nothing to stop.
				cancelCountDown();
				dismiss();
			}
		};
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Nulling after cancel makes repeated calls harmless.
	 */
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * The animations are stopped after the parent dismiss; the null checks cover a dismiss before
	 * the views or animator exist.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (breatheAnimator != null) {
			breatheAnimator.cancel();
		}
		if (goldCoinBg != null) {
			goldCoinBg.clearAnimation();
		}
	}

	public interface OnCallBack {
		void onGet();

		void onClose();

		void onTimeout();
	}

	/**
	 * Scales the input from 0–1 to 0–6. Over 0–2 a half sine rises from 0 to 1 (input 1/6 gives
	 * 0.5); over 2–6 a squared half sine falls from 1 to 0 (input 0.5 gives about 0.73). Input 1
	 * gives 0, so each cycle peaks at one third of the way through and ends back at its start.
	 */
	private class BreatheInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			/*
                其中0.33(1/3)用来指定波峰在整个动画过程中的位置，
                可以通过它来调节“节奏”。
                整个函数的模式，就是先迅速到达波峰，再经过一个长长的“返回”。
             */
			input *= 2 * 3;
			if (input >= 0 && input < (1 - 0.6666666F) * 2 * 3) {
				input = (float) (Math.sin(3.1416F / (0.33333334F * 2 * 3)
						* (input - (0.33333334F * 2 * 3) / 2 - 0)) * 0.5 + 0.5);
			} else if (input >= (1 - 0.6666666F) * 2 * 3 && input < 2 * 3) {
				input = (float) Math.pow(Math.sin(3.1416F / (0.6666666F * 2 * 3)
						* (input - (2.6666667f * 2 * 3) / 2 - 0)) * 0.5 + 0.5, 2);
			} else {
				input = 0f;
			}
			return input;
		}
	}

	/**
	 * 创建呼吸动画
	 */
	private AnimatorSet createBreatheAnimator(View view) {
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,
				"scaleX", 0.8f, 1.0f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,
				"scaleY", 0.8f, 1.0f);

		scaleXAnimator.setRepeatCount(-1);
		scaleYAnimator.setRepeatCount(-1);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
		animatorSet.setDuration(700);

		animatorSet.setInterpolator(breatheInterpolator);

		// Starts the set only when both animators have a target view; the set is returned either
		// way.
		if (scaleXAnimator.getTarget() != null && scaleYAnimator.getTarget() != null) {
			animatorSet.start();
		}
		return animatorSet;
	}

	/**
	 * A 2-second linear full turn around the view's centre that repeats without end; dismiss
	 * clears it from the coin background.
	 */
	private void startRotate(View view) {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setStartOffset(10);//执行前的等待时间
		view.setAnimation(rotateAnimation);
	}

	public View getDoneCountText() {
		return doneCountText;
	}
}
