/*
 * Slide-in panel that records a voice reply under a countdown, uploads the take and reports it
 * over the WebSocket. Showing it resets the countdown from the data set by the caller and starts a
 * one-second Handler tick. The first submit press asks for microphone permission and starts
 * recording, and a second press stops it. After the recorder reports the WAV header is written,
 * the file's duration is checked, the file is uploaded and the URL is sent with the recorded
 * seconds. Hiding notifies the AudioResultListener, slides out and resets the views, and release
 * detaches the listeners this view registered.
 */
package com.solsabex.live.rtc.view;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.AudioSendMessage;
import com.solsabex.live.bean.InteractionAudioData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.fragment.BaseLiveFragment;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.websocket.WebSocketManager;
import com.solsabex.live.utils.TimeUtils;
import com.solsabex.live.utils.audio.AudioRecordManager;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;

import java.io.File;

public class InteractionAudioView extends RelativeLayout {

	/**
	 * 未录音状态
	 */
	private final int stateIdle = 0;
	/**
	 * 正在录音状态
	 */
	private final int stateRecording = 1;

	/**
	 * 当前录音状态
	 */
	private int recordState = stateIdle;
	private Context context;
	/**
	 * Must be set, and be a BaseSubFragment, before the first submit press or upload, because the
	 * permission and upload services are looked up through it with a cast.
	 */
	private Fragment fragment;
	private TextView timeView;
	private LottieAnimationView lottieView;
	private TextView tipsView;
	private TextView retryView;
	private TextView submitView;
	/**
	 * 录音最大时间，单位 秒
	 */
	private int maxSeconds = 60;
	/**
	 * 计时警告时间 单位 秒
	 */
	private final int warnSeconds = 10;
	/**
	 * 倒计时剩余时间，单位 秒
	 */
	private int countdown = maxSeconds;
	/**
	 * Loaded once on first show or hide and reused; fill-after keeps the end position until
	 * clearAnimation is called in onAnimationEnd.
	 */
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Own copy: setAudioData copies only timeLeft and voiceId into it, so later changes to the
	 * caller's object are not seen.
	 */
	private InteractionAudioData audioData = new InteractionAudioData();

	private UploadService uploadService;
	private UploadListener uploadListener;
	private PermissionService permissionService;
	private PermissionRequestListener permissionListener;
	//是否有录音
	private boolean hasRecording = false;
	//是否正在录音
	private boolean isRecording = false;
	/**
	 * Set by startRecording and read by uploadRecording when the header callback fires; it still
	 * points to the last take after a stop.
	 */
	private File audioFile;
	/**
	 * Seconds returned by the recorder's stop, sent with the URL in sendResult and zeroed by
	 * resetState.
	 */
	private int recordSeconds;
	private boolean isRetry = false;

	private AudioResultListener resultListener;
	private AudioRecordManager.WavFileHeaderAddListener wavHeaderListener;

	/**
	 * Bound to the looper of the thread that constructs the view; each message with what 1 is one
	 * second of countdown. Example with timeLeft 30: the panel shows 30, turns red at 10, shows 0
	 * after 30 ticks, and on the 31st tick countdown is -1, so onTimeOver stops recording and
	 * hides.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				countdown--;
				// Testing below zero rather than at zero keeps 0 on screen for a full second
				// before time is over.
				if (countdown < 0) {
					onTimeOver();
				} else {
					if (countdown == warnSeconds) {
						setWarningTextColor();
					}
					updateTimeText();
					scheduleNextTick();
				}
			}
		}
	};

	/**
	 * Cleared by retry so that the header callback for the abandoned take skips upload; that
	 * callback sets it back to true so the next take uploads.
	 */
	private boolean shouldUpload=true;

	public InteractionAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InteractionAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setAudioResultListener(AudioResultListener listener) {
		resultListener = listener;
	}

	/**
	 * Null is ignored, leaving the previous values in place.
	 */
	public void setAudioData(InteractionAudioData audioData) {
		if (audioData != null) {
			this.audioData.timeLeft=audioData.timeLeft;
			this.audioData.voiceId=audioData.voiceId;
		}
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	private void initView(Context context) {
		//拦截点击事件
		setClickable(true);
		setFocusable(true);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_interaction_audio, this);
		findViews();
		setListeners();
	}

	private void findViews() {
		timeView = findViewById(R.id.time);
		lottieView = findViewById(R.id.lottie);
		tipsView = findViewById(R.id.tips);
		retryView = findViewById(R.id.retry);
		submitView = findViewById(R.id.submit);
	}

	private void setListeners() {
		//开始录音/提交录音
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Presses within 200 ms of the previous one are dropped, so a double tap cannot
				// start and immediately submit.
				if (System.currentTimeMillis() - lastClickTime < 200)
					return;
				lastClickTime = System.currentTimeMillis();

				// While recording, a press sends the voiceId with -1 seconds, an empty URL and a
				// true flag, then stops the recorder; the upload itself happens later, in the WAV
				// header callback.
				if (isRecordingState()) {
					AudioSendMessage message = new AudioSendMessage(audioData.voiceId, -1, "", true);
					WebSocketManager manager = WebSocketManager.getInstance();
					if (manager != null) {
						manager.sendMessage(message.buildSendJsonString());
					}
					resetRecord();
					hideWithAnimation();
				} else {
					requestRecordPermission();
				}
			}
		});
		//重试
		retryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// shouldUpload is cleared before the stop so the discarded take is not uploaded;
				// isRetry only changes the tip text.
				isRetry = true;
				shouldUpload=false;
				resetRecord();
				requestRecordPermission();
			}
		});

		wavHeaderListener = new AudioRecordManager.WavFileHeaderAddListener() {
			@Override
			public void onWavFileHeaderAdd() {
				if (shouldUpload) {
					//录音.wav文件添加文件头完成
					LogUtil.debug("ztzt", "onAddHeaderSuccess");
					uploadRecording();
				}else {
					shouldUpload=true;
				}
			}
		};
		//录音.wav文件添加文件头完成监听
		AudioRecordManager.getInstance().addListener(wavHeaderListener);
	}

	/**
	 * Only stores the seconds returned by the recorder's stop; the views and the timer are left to
	 * resetViews.
	 */
	private void resetRecord() {
		recordState = stateIdle;
		recordSeconds = AudioRecordManager.getInstance().stopRecording();
	}

	private boolean isRecordingState() {
		return recordState == stateRecording;
	}

	private long lastClickTime = 0L;

	/**
	 * Service and listener are created once and kept; a grant that arrives later comes through
	 * onPermissionGranted, which then starts recording.
	 */
	private void requestRecordPermission() {
		if (permissionService == null) {
			permissionService = (PermissionService) ((BaseSubFragment) fragment).getSystemService("service_permission");
			permissionListener = new PermissionRequestListener() {
				@Override
				public void onPermissionDenied(String permission) {
					Toast.makeText(context, "您拒绝了" + permission, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onPermissionGranted(String permission) {
					LogUtil.debug("ztzt", "授权录音");
					startRecording();
				}

				@Override
				public void onPermissionNeverAsk(String s) {

				}
			};
			permissionService.getObserver().addListener(permissionListener);
		}
		//判断有没有录音权限
		if (!permissionService.hasPermission(fragment, Manifest.permission.RECORD_AUDIO)) {
			//申请权限
			LogUtil.debug("ztzt", "没有录音权限去申请");
			permissionService.requestPermissions(fragment, "语音互动需要使用录音权限", true, Manifest.permission.RECORD_AUDIO);
		} else {
			LogUtil.debug("ztzt", "有录音权限 开始录音");
			startRecording();
		}
	}

	private boolean isAnimating;

	/**
	 * Flags are raised before asking the recorder for a path and lowered again if the path is
	 * empty, in which case the state stays idle and the views are unchanged.
	 */
	private void startRecording() {
		isRecording = true;
		hasRecording = true;
		String absolute_audioPath = AudioRecordManager.getInstance().startRecording(context);
		if (TextUtils.isEmpty(absolute_audioPath)) {
			isRecording = false;
			hasRecording = false;
			Toast.makeText(context, "文件地址错误，请重试", Toast.LENGTH_LONG).show();
			return;
		}
		audioFile = new File(absolute_audioPath);
		// Reached only with a non-empty path, so submit switches to its stop-and-send branch only
		// after a file has been named.
		recordState = stateRecording;
		submitView.setText("提交录音");
		tipsView.setText(isRetry ? "重新录音中..." : "录音中...");
		retryView.setVisibility(View.VISIBLE);
		lottieView.setVisibility(View.VISIBLE);
		lottieView.playAnimation();
	}

	private void updateTimeText() {
		timeView.setText(TimeUtils.formatSeconds(countdown));
	}

	private void setWarningTextColor() {
		timeView.setTextColor(ContextCompat.getColor(context, R.color.color_ff1a1a));
	}

	/**
	 * resetState calls this right after its own updateTimeText, so the text is set twice before
	 * the first tick; each tick then schedules the next.
	 */
	private void refreshCountdown() {
		updateTimeText();
		scheduleNextTick();
	}

	private void scheduleNextTick() {
		Message msg = Message.obtain();
		msg.what = 1;
		timerHandler.sendMessageDelayed(msg, 1000);
	}

	public void showWithAnimation() {
		// While either slide animation runs, further show calls are ignored; onAnimationEnd clears
		// the flag.
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		if (inAnimation == null) {
			inAnimation = AnimationUtils.loadAnimation(context, R.anim.right_to_left_in_anim);
			inAnimation.setFillAfter(true);
			inAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Countdown and timer restart when the slide-in begins, not when it ends.
					resetState();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
					clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		setVisibility(VISIBLE);
		startAnimation(inAnimation);
	}

	/**
	 * Example: timeLeft 0 gives a 60-second countdown from maxSeconds; timeLeft 45 gives 45.
	 */
	public void resetState() {
		if (countdown != audioData.timeLeft) {
			countdown = audioData.timeLeft;
		}
		if (countdown == 0) {
			countdown = maxSeconds;
		}
		recordSeconds = 0;
		updateTimeText();
		refreshCountdown();
	}

	public void stopIfShown() {
		if (!isShown()) {
			return;
		}

		// The recorder is stopped only when a take is active.
		if (isRecordingState()) {
			resetRecord();
		}

		hideWithAnimation();
	}

	public void hideWithAnimation() {
		// The stat with code401 is sent whenever no recording is in progress, and before the
		// visibility and animation checks, so it goes out even when the panel is already hidden.
		if (!isRecording) {
			StatLogBean bean = new StatLogBean();
			bean.subType = LogConstant.voiceType;
			bean.status = 1;
			bean.reason = LogConstant.code401;
			bean.statId = audioData.voiceId + "";
			bean.isLecturer = BaseLiveFragment.mIsLecture;
			LogUtils.sendStat(getContext(), bean);
		}
		if (!isShown()) {
			return;
		}
		if (isAnimating) {
			return;
		}
		//隐藏动画控制
		if (resultListener != null) {
			// hasRecording is still true here for a started take, because resetViews runs only
			// after the listener is called.
			if (hasRecording) {
				resultListener.onSubmit();
			} else {
				resultListener.onCancel();
			}
		}

		isAnimating = true;
		if (outAnimation == null) {
			outAnimation = AnimationUtils.loadAnimation(context, R.anim.left_to_right_out_anim);
			outAnimation.setFillAfter(true);
			outAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
					clearAnimation();
					// GONE is set only after the slide-out finishes; the fill-after frame covers
					// the time until then.
					setVisibility(GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		// Views are reset right after the slide-out starts, so the timer stops at once rather than
		// at the end of the animation.
		startAnimation(outAnimation);
		//复位状态
		resetViews();
	}

	private void resetViews() {
		// Removes pending ticks so the countdown stops; otherwise onTimeOver could still fire
		// after hiding.
		timerHandler.removeCallbacksAndMessages(null);
		lottieView.cancelAnimation();
		tipsView.setText("");
		timeView.setTextColor(ContextCompat.getColor(context, R.color.white));
		submitView.setText("开始录音");
		retryView.setVisibility(INVISIBLE);
		hasRecording = false;
		isRecording = false;
		isRetry = false;
	}

	/**
	 * Call when the view is discarded. It clears the recorder's listeners and detaches the
	 * permission listener if one was ever created.
	 */
	public void release() {
		AudioRecordManager.getInstance().clearListeners();
		if (permissionService != null) {
			permissionService.getObserver().removeListener(permissionListener);
		}
	}

	/**
	 * Called from the timer when countdown passes zero. It stops recording as the submit press
	 * does, but sends no WebSocket message of its own before hiding.
	 */
	private void onTimeOver() {
		LogUtil.debug("ztzt", "onTimeOver");
		recordState = stateIdle;
		recordSeconds = AudioRecordManager.getInstance().stopRecording();
		LogUtil.debug("ztzt", "mSeconds：" + recordSeconds);
		hideWithAnimation();
	}

	private void uploadRecording() {
		if (audioFile == null || TextUtils.isEmpty(audioFile.getAbsolutePath())) {
			Toast.makeText(context, "上传文件错误，请重试", Toast.LENGTH_LONG).show();
			return;
		}
		//时长为0或读取失败时不上传
		MediaMetadataRetriever mmr = null;
		// Duration is read in milliseconds; a missing value makes parseLong throw, which, like a
		// zero length, ends the upload without any message.
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(audioFile.getAbsolutePath());
			long time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			LogUtil.debug("ztzt", "录音time：" + time);
			if (time == 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (mmr != null) {
				try {
					mmr.release();
				} catch (Exception e) {
					// nothing held
				}
			}
		}

		// The upload service and its listener are created once and reused for later takes.
		if (uploadService == null) {
			uploadService = (UploadService) ((BaseSubFragment) fragment).getSystemService("com.cyvorio.service.upload_aliyun");
			uploadListener = new UploadListener() {
				@Override
				public void onUploadStarted(UploadTask uploadTask) {
					LogUtil.debug("ztzt", "onUploadStarted");
				}

				@Override
				public void onUploadProgress(UploadTask uploadTask, double v) {
					LogUtil.debug("ztzt", "onUploadProgress：" + v);
				}

				@Override
				public void onUploadSuccess(UploadTask uploadTask, String result) {
					// Success sends the URL with recordSeconds over the WebSocket and logs status
					// 0; errors only log status 1 with code403.
					sendResult(result);
					StatLogBean bean = new StatLogBean();
					bean.subType = LogConstant.voiceType;
					bean.status = 0;
					bean.reason = "";
					bean.statId = audioData.voiceId + "";
					bean.isLecturer = BaseLiveFragment.mIsLecture;
					LogUtils.sendStat(getContext(), bean);
				}


				@Override
				public void onUploadError(UploadTask uploadTask, int i, String error, String s1) {
					LogUtil.debug("ztzt", "onUploadError：" + i + "  error：" + error);
					StatLogBean bean = new StatLogBean();
					bean.subType = LogConstant.voiceType;
					bean.status = 1;
					bean.reason = LogConstant.code403;
					bean.statId = audioData.voiceId + "";
					bean.isLecturer = BaseLiveFragment.mIsLecture;
					LogUtils.sendStat(getContext(), bean);
				}

				@Override
				public void onUploadRetry(UploadTask uploadTask, int i, String s, String s1) {
				}

			};
		}
		if (uploadService != null) {
			UploadTask task = new UploadTask(2, audioFile.getAbsolutePath());
			uploadService.addTask(task, uploadListener);
		}
	}

	private void sendResult(String ossURL) {
		// Unlike the submit message, this one carries the real seconds and the upload URL, with
		// false as the last argument.
		AudioSendMessage message = new AudioSendMessage(audioData.voiceId, recordSeconds, ossURL, false);
		WebSocketManager manager = WebSocketManager.getInstance();
		if (manager != null) {
			manager.sendMessage(message.buildSendJsonString());
		}
	}

	/**
	 * Told on hide whether a take was started (onSubmit) or not (onCancel).
	 */
	public interface AudioResultListener {
		void onSubmit();

		void onCancel();
	}
}
