/*
 * Runs a landscape question set in which a question may carry a video address in its remark field,
 * and that video is streamed or downloaded before it plays in a full-screen VideoPlayerFragment.
 * Answers come from a choice key press or the submit button and go through saveAnswer, which keeps
 * only the first result for each question, plays a sound and slides a result badge in and out.
 * Only a correct answer moves on: to the next question, or on the last question to the explanation
 * video, and the next step follows when that video ends. Before any download helper runs, videoUrl
 * must be set, because task keys and local paths are rebuilt from it on every call. onProcess type
 * 0 posts every question's answer as one JSON body; onGet returns to portrait, and onFail shows an
 * error hint or a resubmit dialog.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseVideoPlayerFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.ExerciseAnswerDialog;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.video.IVideoViewControlView;
import com.cyvorio.exercise.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.video.VideoDownloadView;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 练习题目页面，题目视频下载缓存后播放
 */
public class PlayExerciseVideoCacheFragment extends PlayNativeFragment{

	/** 题目所在章节id */
	private String courseSectionId;
	/** 当前题目对象 */
	private OnlineQuestionInfo questionInfo;
	/** 当前作业是否是普通作业 */
	private boolean isNormalExercise = true;

	/**
	 * Shared download manager, taken in onCreateImpl; every task lookup in this class uses
	 * getTaskKey(), so it always refers to the task for the current videoUrl.
	 */
	private DownloadManager downloadManager;
	/**
	 * The resubmit dialog, held so that onFinishAnswer and updateSlashCellState can dismiss one
	 * that is still shown before another submission or dialog starts.
	 */
	private CommonDialog commonDialog;

	/** 横屏视频区域 */
	@AttachViewStrId("fl_landscape")
	private View landscapeContainer;
	@AttachViewStrId("video_control_landscape")
	private IVideoViewControlView landscapeControl;

	@AttachViewStrId("rl_play_homework_top")
	private View homeworkTopBar;

	@AttachViewStrId("ib_play_homework_back")
	View backButton;

	/**
	 * Current video address, set in onBeforeShowQuestion from the question remark or in the
	 * saveAnswer callback from the explanation video; getTaskKey and getLocalPath derive from it.
	 */
	private String videoUrl;

	/**
	 * Recomputed and overwritten on each getLocalPath call; it is not read anywhere else.
	 */
	private String localVideoPath;

	/** 视频下载任务的key */
	private String taskKey;

	@AttachViewStrId("rl_play_homework_result")
	View resultLayout;

	@AttachViewStrId("iv_play_homework_result")
	ImageView resultImage;

	@AttachViewStrId("left_bg")
	ImageView leftBg;

	@AttachViewStrId("righ_bg")
	ImageView rightBg;

	/** 键盘布局 */
	@AttachViewStrId("keyboard_layout")
	ViewGroup keyboardLayout;

	@AttachViewStrId("dpv_play_homework")
	DraftPaperView draftPaperView;

	@AttachViewStrId("tv_play_homework_draft_clear")
	TextView draftClearView;

	@AttachViewStrId("iv_play_homework_draft_close")
	View draftCloseView;

	@AttachViewStrId("tv_play_homework_draft")
	View draftButton;

	/** 横屏题目布局 */
	@AttachViewStrId("play_common_lanscape")
	View commonLandscapeLayout;

	/** 正保存的答案 */
	private String answer;

	/** 当前题目序号 */
	private int currentVideoIndex;

	/**
	 * Parameters sent with every BoxLogUtils event; "status" is filled once in onCreateImpl, while
	 * "video" is overwritten per question and again each time a video plays.
	 */
	private HashMap<String,String> logParams = new HashMap<String,String>();

	/**
	 * Player created by the latest playVideo call; stays null until the first play, so the exit
	 * dialog checks it before finishing or restarting it.
	 */
	private VideoPlayerFragment videoPlayerFragment;

	/** 是否是第一次作答 */
	private boolean isFirstResult = true;
	
	protected QuestionRestoreService questionRestoreService;

	/** 视频播放提示 */
	@AttachViewStrId("video_play")
	private View videoPlayView;

	/** 视频下载提示 */
	@AttachViewStrId("video_download")
	private VideoDownloadView videoDownloadView;

	/** 视频下载进度显示 */
	@AttachViewStrId("video_download_progress_tips")
	private TextView videoDownloadProgressTips;
	
	/** 答对之后，如果有视频，播放结束之后弹出下个题目 **/
	private boolean playNextOnComplete = false;

	/** 当前是否需要提醒网络 **/
	private boolean shouldCheckNetwork = true;

	/**
	 * Receives callbacks for download tasks; each callback compares the task id with getTaskKey(),
	 * so only the task of the current videoUrl updates this screen, and UI work is posted to the
	 * UI thread.
	 */
	private Task.TaskListener taskListener = new Task.TaskListener() {
		@Override public void onReady(Task task) {
		}
		@Override public void onStart(Task task, long offset, long total) {
			if (task != null && TextUtils.equals(task.getTaskId(), getTaskKey())) {
			}
		}
		@Override public void onProgress(Task task, final long offset, final long total) {
			if (task != null && TextUtils.equals(task.getTaskId(), getTaskKey()) && task.isRunning()) {
				UiThreadHandler.post(new Runnable() {
					@Override public void run() {
						// Percentage is offset times 100 divided by total, using long arithmetic;
						// for example, 3,000,000 of 12,000,000 bytes gives 25.
						videoDownloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), (int) (offset * 100 / total))));
					}
				});
			}
		}
		@Override public void onComplete(Task task, final int status) {
			if (task != null && TextUtils.equals(task.getTaskId(), getTaskKey())) {
				UiThreadHandler.post(new Runnable() {
					@Override public void run() {
						videoDownloadView.stop();
						// Status 0 plays the video and 2 shows the download prompt again with no
						// toast; any other status reports an event carrying that status, shows a
						// failure toast and returns to the prompt.
						if (status == 0) {
							playVideo();   // 下载成功
						} else if (status == 2) {
							videoDownloadView.stop();
							showDownloadPrompt();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("reason", String.valueOf(status));
							umengService.onEventWithParams("t_dl_v_e_r", map);
							ToastUtils.showShortToast(getActivity(), "下载失败,请重新下载!");
							showDownloadPrompt();
						}
					}
				});
			}
		}
	};

	/**
	 * One listener shared by all clickable views on this screen, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override public void onClick(View view) {

			if (view.getId() == R.id.ib_play_homework_back) {
				umengService.onEvent("b_sync_math_midreview_video_return_click");
				PlayExerciseVideoCacheFragment.this.finish();
			} else if (view.getId() == R.id.btn_single_question_submit) {
				submitQuestion();
			} else if (view.getId() == R.id.tv_play_next) {
				// The "next" event is only logged when another question follows, but
				// goToNextQuestion is called either way.
				if (currentIndex + 1 < questionList.size()) {
					umengService.onEvent("b_sync_math_midreview_video_next_click");
				}
				goToNextQuestion();
			} else if (view.getId() == R.id.tv_view_answer) {
				umengService.onEvent("b_sync_math_midreview_video_answer_click");
				Bundle arguments = new Bundle();
				// The answer dialog receives the current question and the most recent answer kept
				// by saveAnswer, which is null if nothing has been answered yet.
				arguments.putSerializable("bundle_args_current_homework", (Serializable) questionList.get(currentIndex));
				arguments.putString("bundle_args_answer", answer);
				ExerciseAnswerDialog dialog = (ExerciseAnswerDialog) BaseUIFragment.newFragment(getActivity(), ExerciseAnswerDialog.class);
				dialog.setArguments(arguments);
				showPopFragment(dialog);
			} else if (view.getId() == R.id.tv_play_homework_draft) {
				BoxLogUtils.log("sm6y", logParams, false);
				umengService.onEvent("b_sync_math_midreview_video_draft_click");
				// Draft mode hides the top bar and shows the drawing surface with its clear and
				// close controls; the close branch below reverses exactly these four views.
				homeworkTopBar.setVisibility(View.INVISIBLE);
				draftPaperView.setVisibility(View.VISIBLE);
				draftClearView.setVisibility(View.VISIBLE);
				draftCloseView.setVisibility(View.VISIBLE);
			} else if (view.getId() == R.id.tv_play_homework_draft_clear) {
				draftPaperView.clear();
			} else if (view.getId() == R.id.iv_play_homework_draft_close) {
				homeworkTopBar.setVisibility(View.VISIBLE);
				draftPaperView.setVisibility(View.GONE);
				draftClearView.setVisibility(View.GONE);
				draftCloseView.setVisibility(View.GONE);
			} else if (view.getId() == R.id.video_download) {
				onDownloadClick();
			} else if (view.getId() == R.id.video_play) {
				playVideo();
			}
		}
	};

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(1);

		downloadManager = DownloadManager.getInstance();
		
		// The key includes the user id, so each user has a separate flag; it defaults to true when
		// nothing is stored.
		isNormalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + BaseApp.getUserInfo().userId, true);
		
		// Pay status 1 logs "0" and 3 logs "1"; any other value leaves "status" out of the log
		// parameters.
		if (ExerciseHomePageFragment.mPayStatus == 1) {
			logParams.put("status", "0");
		} else if (ExerciseHomePageFragment.mPayStatus == 3) {
			logParams.put("status", "1");
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Forces landscape before the layout is inflated; onResumeImpl applies it again, and
		// onGet, the resubmit dialog and the exit dialog switch back to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Without arguments questionInfo stays null, and onViewCreatedImpl dereferences it, so the
		// question info argument is required.
		if (getArguments() != null) {
			courseSectionId = getArguments().getString("bundle_args_course_section_id");
			questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
		}

		return View.inflate(getContext(), R.layout.layout_play_exercise_lanscape_e, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		setImmersiveMode(true,view);

		umengService.onEvent("b_sync_math_midreview_video_load");

		questionRestoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");

		// Every clickable view in the layout uses the same clickListener.
		backButton.setOnClickListener(clickListener);
		draftButton.setOnClickListener(clickListener);
		draftClearView.setOnClickListener(clickListener);
		draftCloseView.setOnClickListener(clickListener);
		videoDownloadView.setOnClickListener(clickListener);
		videoPlayView.setOnClickListener(clickListener);
		// Registered here and removed in onDestroyViewImpl, so download callbacks stop touching
		// views once they are gone.
		downloadManager.addTaskListener(taskListener);
		backButton.setOnClickListener(clickListener);
		// Choice contents are rewritten before loadQuestions, so questions render with the
		// rewritten content from the first one on.
		useBigImages();
		
		loadQuestions(0, questionInfo.questionList);
		
		AudioPlayHelper.pause();
	}

	@Override
	protected IKeyBoardView createKeyBoardView(int questionType, QuestionInfo qInfo) {
		// Choice keyboards get highlighting turned on; other keyboard types are returned
		// unchanged.
		IKeyBoardView keyBoardView = super.createKeyBoardView(questionType, qInfo);
		if (keyBoardView instanceof ChoiceKeyBoard) {
			((ChoiceKeyBoard) keyBoardView).setHighlightEnabled(true);
		}
		return keyBoardView;
	}

	@Override public void onDestroyViewImpl() {
		// Removing the listener before the base teardown keeps later download events from reaching
		// destroyed views.
		downloadManager.removeTaskListener(taskListener);
		super.onDestroyViewImpl();
	}

	@Override protected boolean canAutoAdvance() {
		// Auto-advance is allowed only once a question set has been read from the arguments.
		return questionInfo != null;
	}

	@Override
	protected void onFinishAnswer(boolean isExpire) {
		super.onFinishAnswer(isExpire);
		// A resubmit dialog still on screen is closed first, and the new load is skipped if the
		// activity is gone or finishing.
		if (commonDialog != null && commonDialog.isShown()) {
			commonDialog.dismiss();
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			loadDefaultData(2, isExpire);
		}
	}

	/** 显示题目前的处理，题目带视频时先播放视频 */
	@Override protected boolean onBeforeShowQuestion(int index) {
		// Resets per-question state: the answer start time, the first-result flag, and the index
		// used for logging and for the last-question check in saveAnswer.
		super.onBeforeShowQuestion(index);
		questionStartTime = SystemClock.elapsedRealtime();
		isFirstResult = true;
		currentVideoIndex = index;
		logParams.put("video", currentVideoIndex + "");

		final QuestionInfo qInfo = getQuestionInfo(index);
		if (qInfo == null) {
			return false;
		}

		// A non-empty remark is treated as a video address: the video area is shown and playback
		// goes through the network check (shouldCheckNetwork starts true) or directly through the
		// download path.
		if (!TextUtils.isEmpty(qInfo.remark)) {
			landscapeContainer.setVisibility(View.VISIBLE);
			videoUrl = qInfo.remark;
			if (shouldCheckNetwork){
				playWithNetworkCheck();
			} else {
				playOrDownload();
			}
		}
		
		setIndexChangeListener(indexChangeListener);
		
		// For question types 1 and 24, a single key press sets the answer and saves it at once;
		// the duration excludes paused time, so with a start at 10,000 ms, a press at 25,000 ms
		// and 3,000 ms paused, 12,000 ms is saved.
		if (qInfo.questionType == 1 || qInfo.questionType == 24) {
			keyDownListener = new IKeyBoardView.KeyDownListener() {
				@Override public void onKeyDown(String key) {
					questionView.setAnswerState(key, true);
					
					String curAnswer = questionView.getAnswer();
					boolean correct = questionView.isPassed();
					long endTime = SystemClock.elapsedRealtime();
					saveAnswer(currentIndex, curAnswer, correct, endTime - questionStartTime - answerPauseDuration, questionView.getCorrectScore());
					BoxLogUtils.log("sm6u", logParams, false);
				}
			};
		}
		// Returns false on every path, including when a video was started.
		return false;
	}

	@Override
	protected boolean saveAnswer(int index, String answer2, boolean isCorrect,
								  long duration, int correctScore) {
		// Only the first result of a question reaches the base save; with a wrong answer followed
		// by a correct one, the wrong one is stored, yet the correct one still plays its sound and
		// animation and moves on.
		if (isFirstResult) {
			super.saveAnswer(index, answer2, isCorrect, duration, correctScore);
			isFirstResult = false;
		}
		new CommonUIFragmentHelper(this).playSound(isCorrect ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
		answer = answer2;
		// The question view is reset so the learner can answer the same question again after a
		// wrong result.
		questionView.reset();
		
		final boolean correct = isCorrect;
		// Runs after the result badge slides out; a wrong answer does nothing here, so the learner
		// stays on the question.
		AnswerHintAnimationListener listener = new AnswerHintAnimationListener() {
			
			@Override
			public void onAnimationDone() {
				if (correct) {
					// On the last question, the explanation video plays only when its address is
					// non-empty, with playNextOnComplete set so that playCompleteListener advances
					// after it ends; with no explanation video nothing further happens.
					if (currentVideoIndex == questionInfo.questionList.size() - 1) {
						if (!TextUtils.isEmpty(questionInfo.explainVideoUrl)) {
							commonLandscapeLayout.setVisibility(View.INVISIBLE);
							landscapeContainer.setVisibility(View.VISIBLE);
							videoUrl = questionInfo.explainVideoUrl;
							//标识当前播放视频如播放完毕，要弹下一个题目。
							playNextOnComplete = true;
							if (shouldCheckNetwork) {
								playWithNetworkCheck();
							} else {
								playOrDownload();
							}
						}
					} else {
						goToNextQuestion();
					}
				}
			}
		};
		// An empty answer that is not correct, such as the null answer from a timeout, shows the
		// timeout badge (type 2); otherwise correct shows 0 and wrong shows 1.
		if (TextUtils.isEmpty(answer2) && !isCorrect) {
			showResultAnimation(2, listener);
		} else {
			showResultAnimation(isCorrect ? 0 : 1, listener);
		}
		return true;
	}

	@Override
	public BaseObject onProcess(int type, int page, Object... objects) {
		BaseObject object = null;
		// Type 0 submits answers: an optional first argument carries the expiry flag, which
		// defaults to false.
		switch (type) {
			// 作答提交
			case 0:
				boolean isExpire = false;
				if (objects != null && objects.length > 0 && objects[0] != null) {
					isExpire = (Boolean) objects[0];
				}
				String jsonObject = buildSubmitJson(isExpire);
				// buildSubmitJson returns an empty string when building fails, so no request is
				// sent and null is returned.
				if (TextUtils.isEmpty(jsonObject)) {
					return null;
				}
				String url = OnlineServices.getMidtermReviewSubmitUrl();
				DataAcquirer dataAcquirer = new DataAcquirer();
				object = dataAcquirer.post(url, jsonObject, new OnlineExerciseSubmitResult());
				break;
			default:
				object = super.onProcess(type, page, objects);
				break;
		}
		return object;
	}

	@Override
	public void onGet(int type, int page, BaseObject object, Object... objects) {
		super.onGet(type, page, object, objects);
		// The result is cast to the submit result type that the type 0 request parses into.
		OnlineExerciseSubmitResult result = (OnlineExerciseSubmitResult) object;
		// The screen returns to portrait before the result is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		notifyResult(result);
		ActionUtils.notifyExerciseSubmit(this);
	}

	@Override
	public void onFail(int type, int page, BaseObject object, Object... objects) {
		super.onFail(type, page, object, objects);
		// Nothing is shown if the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		showContent();
		if (object != null) {
			String code = object.getRawResult();
			// These result codes show the ErrorManager hint and stop the question without offering
			// a resubmit; any other failure, including a null object, opens the resubmit dialog.
			if ("20013".equals(code) || "20025".equals(code) || "20094".equals(code) || "20098".equals(code) || "20000".equals(code)) {
				String desc = ErrorManager.getInstance().getErrorHint(code, object.getErrorDescription());
				ToastUtils.showShortToast(getActivity(), desc);

				stopVoiceQuestion();
				return;
			}
		}

		updateSlashCellState();
	}

	/**
	 * 将所答题目转为json数据
	 */
	private String buildSubmitJson(boolean isExpire) {
		try {
			JSONObject json = OnlineServices.getDeviceInfoJson();
			JSONArray array = new JSONArray();

			String questionId = null;
			String redoAnswerId = null;
			String answer = null;
			Long answerTime = null;
			// Adds one entry per question in list order, unanswered ones included: a missing
			// answer becomes "", a missing time 0 and a missing redoAnswerId "". For two questions
			// with only the first answered in 8,000 ms, the second entry has answer "" and
			// spendTime 0.
			if (questionInfo != null && questionInfo.questionList != null) {
				for (int i = 0; i < questionInfo.questionList.size(); i++) {
					QuestionInfo qInfo = questionInfo.questionList.get(i);
					questionId = qInfo.questionId;
					answerTime = answerTimes.get(questionId);
					redoAnswerId = qInfo.redoAnswerId;
					answer = answers.get(questionId);
					if (TextUtils.isEmpty(answer)) {
						answer = "";
					}
					if (answerTime == null) {
						answerTime = 0L;
					}
					JSONObject object = new JSONObject();
					object.put("questionId", questionId);
					object.put("answer", answer);
					object.put("redoAnswerID", redoAnswerId == null ? "" : redoAnswerId);
					object.put("spendTime", answerTime);
					array.put(object);
				}
			}
			// Top-level fields hold the section id, the app version name, the answer list and the
			// total time spent.
			json.put("courseSectionId", courseSectionId);
			json.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));
			json.put("answerList", array);
			json.put("totalDuration", getTimeSpent());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 提交失败时弹出重新提交对话框 **/
	public void updateSlashCellState() {
		// Any dialog already shown is dismissed first, so at most one resubmit dialog is open.
		if (commonDialog != null && commonDialog.isShown()) {
			commonDialog.dismiss();
		}

		commonDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
			@Override public void onButtonClick(FrameDialog dialog, int btnIndex) {
				// Button 0 loads again to resubmit; any other button returns to portrait and stops
				// the question. Both paths dismiss the dialog.
				if (btnIndex == 0) {
					//再次提交
					loadDefaultData(2);
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					stopVoiceQuestion();
				}
				commonDialog.dismiss();
			}
		});
		if (commonDialog.getRootView() != null) {
			// The root view consumes every touch and outside touches do not cancel, so the dialog
			// can only be left through its buttons.
			commonDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
				@Override public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.show(this);

	}


	private void showExitDialog() {
		// Without an activity no dialog can be created, so nothing happens.
		if (getActivity() == null) {
			return;
		}
		final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
		// The dialog is dismissed first on any click; btn_cancel stops the question, finishes the
		// player and returns to portrait, while btn_ok logs and restarts the paused player.
		dialog.showTwoButtons(R.drawable.exercise_dialog_exit, getString(R.string.exercise_exit_play_video_title), getString(R.string.exercise_exit_play_video_sub_title), getString(R.string.exercise_confirm_exit), getString(R.string.exercise_continue_play_video), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
        		if (v.getId() == R.id.btn_cancel) {
        			umengService.onEvent("b_sync_math_midreview_video_return_popup_confirm_click");
        			stopVoiceQuestion();
        			if (videoPlayerFragment != null) {
        				videoPlayerFragment.finish();
        			}
        			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	} else if (v.getId() == R.id.btn_ok) {
            		BoxLogUtils.log("sm6w",logParams, false);
            		umengService.onEvent("b_sync_math_midreview_video_return_popup_cancel_click");
            		if (videoPlayerFragment != null) {
            			videoPlayerFragment.startPlay();
        			}
            	}
            }
        });
		dialog.setCloseVisibility(View.GONE);
		dialog.show(this);

	}

	@Override
	public void finish() {
			// finish never closes the screen directly; the back button and the player's back both
			// end up in the exit dialog.
			umengService.onEvent("b_sync_math_basic_answer_return_popup_load");
			showExitDialog();
	}

	/**
	 * Callback fired once the result badge has slid back out.
	 */
	interface AnswerHintAnimationListener {
		void onAnimationDone();
	}

	/** 展示正确、错误、超时动画 */
	protected void showResultAnimation(int type,final AnswerHintAnimationListener listener) {
		// Type 0 is correct, 1 wrong (which also shows the side backgrounds) and 2 timeout; any
		// other type animates whatever image the badge already holds.
		switch (type) {
		// 正确
		case 0:
			BoxLogUtils.log("sm6x", logParams, false);
			new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_win.mp3", false);
			umengService.onEvent("b_sync_math_midreview_video_right_load");
			resultImage.setImageResource(R.drawable.icon_exercise_result_right);
			break;
		// 错误
		case 1:
			BoxLogUtils.log("sm7j", logParams, false);
			new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_error.mp3", false);
			umengService.onEvent("b_sync_math_midreview_video_wrong_load");
			rightBg.setVisibility(View.VISIBLE);
			leftBg.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.icon_exercise_video_result_wrong);
			break;
		// 超时
		case 2:
			new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_overtime.mp3", false);
			umengService.onEvent("b_sync_math_midreview_video_view_answer_click");
			resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
			break;
		}
		// The badge slides in from 550 px to 0 in 200 ms, holds for 400 ms and slides out in 200
		// ms, so onAnimationDone fires about 800 ms after the start.
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(resultLayout, "translationX", 550f, 0f);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				resultLayout.setVisibility(View.VISIBLE);
			}

			@Override public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				
				UiThreadHandler.postDelayed(new Runnable() {				
					@Override
					public void run() {
						ObjectAnimator outAnim = ObjectAnimator.ofFloat(resultLayout, "translationX", 0f, 550f);
						outAnim.addListener(new AnimatorListenerAdapter() {
							@Override public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								leftBg.setVisibility(View.GONE);
								rightBg.setVisibility(View.GONE);
								// The backgrounds and badge are hidden before the callback runs,
								// so a following question or video starts with them cleared.
								resultLayout.setVisibility(View.GONE);
								listener.onAnimationDone();
							}
						});
						outAnim.setDuration(200);
						outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						outAnim.start();
					}
				}, 400);
			}
		});
		inAnim.setDuration(200);
		inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		inAnim.start();
	}

	protected void submitAnswer(boolean isTimeout) {
		if (isTimeout) {
			// A timeout saves a null answer as wrong, with the limit time as duration, which makes
			// saveAnswer show the timeout badge.
			saveAnswer(currentIndex, null, false, questionInfo.limitTime, questionView.getCorrectScore());
		} else {
			String curAnswer = questionView.getAnswer();
			boolean correct = questionView.isPassed();
			long endTime = SystemClock.elapsedRealtime();
			// Unlike the key-press path, this duration does not subtract answerPauseDuration.
			saveAnswer(currentIndex, curAnswer, correct, endTime - questionStartTime, questionView.getCorrectScore());
		}
	}

	protected void submitQuestion() {
		// Submitting does nothing until the question view reports an answer.
		if (questionView != null && questionView.isAnswered()) {
			submitAnswer(false);
		}
	}

	@Override
	protected boolean canAttachKeyboard(int index) {
		// Always false, so the base never attaches a keyboard for any index.
		return false;
	}

	private String getTaskKey() {
		// The key is rebuilt from videoUrl on every call and kept in taskKey; an empty id comes
		// back as "".
		taskKey = downloadManager.buildTaskId(videoUrl);
		if (TextUtils.isEmpty(taskKey)) {
			return "";
		}
		return taskKey;
	}

	private String getLocalPath() {
		// The local file sits in the download directory and is named by the task key, so each
		// video address maps to one file.
		localVideoPath = new File(DirContext.getDownloadDir(), getTaskKey()).getAbsolutePath();
		if (TextUtils.isEmpty(localVideoPath)) {
			return "";
		}
		return localVideoPath;
	}

	private boolean isVideoCached() {
		try {
			File localVideoFile = new File(getLocalPath());
			// Counts as cached only when a regular file exists; any exception counts as not
			// cached.
			return localVideoFile.isFile() && localVideoFile.exists();
		} catch (Exception e) {
			return false;
		}
	}

	private void showPlayView() {
		// Shows only the play button; used when the learner declines to play over a mobile
		// network.
		videoDownloadProgressTips.setVisibility(View.GONE);
		videoDownloadView.setVisibility(View.GONE);
		videoPlayView.setVisibility(View.VISIBLE);
		landscapeControl.setVisibility(View.GONE);

	}

	private void showDownloadPrompt() {
		videoDownloadProgressTips.setVisibility(View.VISIBLE);
		// The tip reads "continue" when the task status is 3 and "download to watch" otherwise.
		videoDownloadProgressTips.setText(isTaskPaused() ? "点击继续下载" : "点击下载才能观看哦");
		videoDownloadView.setVisibility(View.VISIBLE);
		videoPlayView.setVisibility(View.GONE);
		landscapeControl.setVisibility(View.GONE);
		discardPartialDownload();
	}

	private void showDownloadProgress() {
		videoDownloadProgressTips.setVisibility(View.VISIBLE);
		// Resets the progress tip to 0 percent before a download starts or resumes.
		videoDownloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), 0)));
		videoDownloadView.setVisibility(View.VISIBLE);
		videoPlayView.setVisibility(View.GONE);
		landscapeControl.setVisibility(View.GONE);
		discardPartialDownload();
	}

	private void onDownloadClick() {
		if (isValidUrl(videoUrl)) {
			try {
				Task task = downloadManager.getTask(getTaskKey());

				if (task != null) {
					final int taskState = task.getStatus();
					// States 4, 1 and 2 pause the task, so a click on an active download pauses
					// it; 6 plays the video; any other state, or no task at all, starts a
					// download.
					if (taskState == 4 || taskState == 1 || taskState == 2) {
						task.pause();
					} else if (task.getStatus() == 6) {
						videoDownloadView.stop();
						playVideo();
					} else {
						downloadVideo();
					}
				} else {
					downloadVideo();
				}
			} catch (Exception e) {
				showDownloadPrompt();
				ToastUtils.showShortToast(getActivity(), "下载失败，请稍后重试");
			}
		} else {
			// An empty address or the literal text "null" only shows an address error toast.
			ToastUtils.showShortToast(getActivity(), "视频地址错误，请稍后重试");
		}
	}

	private void downloadVideo() {
		boolean isMobile = NetworkHelpers.isMobileConnected(getActivity());
		// On mobile data a confirm dialog appears first: button 0 starts the download and any
		// other button returns to the prompt; on other networks the download starts at once with a
		// 0 percent tip. Errors from addTask are only printed.
		if (isMobile) {
			CommonDialogUtils.OnDialogButtonClickListener listener = new CommonDialogUtils.OnDialogButtonClickListener() {
				@Override
				public void onButtonClick(FrameDialog dialog, int btnIndex) {
					if (btnIndex == 0) {
						videoDownloadView.start();
						try {
							downloadManager.addTask(getTaskKey(), "video_live", videoUrl, getLocalPath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showDownloadPrompt();
					}
					dialog.dismiss();
				}
			};
			CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "当前是移动网络，确定要继续下载?", listener).show(this);
		} else {
			videoDownloadProgressTips.setVisibility(View.VISIBLE);
			videoDownloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), 0)));
			videoDownloadView.start();
			try {
				downloadManager.addTask(getTaskKey(), "video_live", videoUrl, getLocalPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isValidUrl(String videoUrl) {
		// Rejects null, empty and the literal string "null".
		return !TextUtils.isEmpty(videoUrl)
				&& !"null".equals(videoUrl);
	}

	/** 任务已结束但本地文件不存在时，移除该下载任务 */
	private void discardPartialDownload() {
		Task task = downloadManager.getTask(getTaskKey());
		// A task in state 6 whose file is missing is removed, so the next download click creates a
		// new task instead of trying to play a file that is not there.
		if (!isVideoCached() && task != null && task.getStatus() == 6) {
			downloadManager.removeTask(getTaskKey());
		}
	}

	private boolean isTaskPaused() {
		Task task = downloadManager.getTask(getTaskKey());
		// State 3 is what this class treats as paused.
		return task != null && task.getStatus() == 3;
	}

	private void playOrDownload() {
		Task task = downloadManager.getTask(getTaskKey());
		// Plays only when the task is in state 6 and its file exists; otherwise it shows 0 percent
		// progress and hands over to onDownloadClick, which picks the action from the task state.
		if (task != null && task.getStatus() == 6 && isVideoCached()) {
			playVideo();
		} else {
			showDownloadProgress();
			onDownloadClick();
		}
	}

	private void playVideo() {
		// Logs the current question index, then plays videoUrl itself as the path with caching
		// turned on, rather than the local file path.
		logParams.put("video", currentIndex + "");
		BoxLogUtils.log("sm6t", logParams, false);
		umengService.onEvent("b_sync_math_midreview_video_play");
		landscapeContainer.setVisibility(View.GONE);
		Bundle bundle = new Bundle();
		bundle.putString(VideoPlayerFragment.ARG_PATH_URI, videoUrl);
		bundle.putString(VideoPlayerFragment.ARG_TITLE, questionInfo.courseName + " " + questionInfo.sectionName);
		videoPlayerFragment = (VideoPlayerFragment) BaseUIFragment.newFragment(getActivity(), ExerciseVideoPlayerFragment.class);
		videoPlayerFragment.setArguments(bundle);
		// The player's own back handling is off; its back listener opens the exit dialog instead.
		videoPlayerFragment.setBackEnabled(false);
		videoPlayerFragment.setFullScreen(true);
		videoPlayerFragment.setUseCache(true);
		videoPlayerFragment.setRestoreOrientation(false);
		videoPlayerFragment.setBackListener(new VideoPlayerFragment.BackListener() {
			@Override
			public void onBack() {
				showExitDialog();
			}
		});
		videoPlayerFragment.setVideoControlListener(videoControlListener);
		videoPlayerFragment.setPlayCompleteListener(playCompleteListener);
		showFragment(videoPlayerFragment);
	}

	/**
	 * Set for every question in onBeforeShowQuestion; it ignores all index changes.
	 */
	private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
		@Override
		public void onIndexChanged(int index, int state, boolean forwardDirection) {
		}
	};

	private VideoPlayerFragment.OnVideoControlListener videoControlListener = new VideoPlayerFragment.OnVideoControlListener() {
		@Override
		public void onControlAction(int action) {
			// Action 0 resumes the answer timer and 1 pauses it; 2 and 3 are only logged.
			switch (action) {
			case 0:
				resumeTimer();
				break;
			case 1:
				pauseTimer();
				break;
			case 2:
				BoxLogUtils.log("sm70", logParams, false);
				break;
			case 3:
				BoxLogUtils.log("sm6z", logParams, false);
				break;
			}
		}
	};

	private VideoPlayerFragment.OnPlayCompleteListener playCompleteListener = new VideoPlayerFragment.OnPlayCompleteListener() {
		@Override
		public void onPlayComplete() {
			// Only the explanation video started after the last correct answer advances on
			// completion; question videos do not.
			if(playNextOnComplete){
				goToNextQuestion();
			}
		}
	};

	private void setImmersiveMode(boolean immersive,View view) {
        // Below API 11 the window flags are changed; newer versions set the view's system UI
        // visibility. This class only calls it with true.
        if (Build.VERSION.SDK_INT < 11) {
            if (immersive) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (immersive) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

	}

	@Override
	public void onResumeImpl() {
		super.onResumeImpl();

		if (getActivity() != null) {
			// Landscape is applied again on each resume, for example after returning from the
			// video player.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void useBigImages(){
		// In each choice's content, "mid_image" is replaced with "big_image"; null questions, null
		// choice lists and null choices are skipped.
		for (int index = 0; index < questionInfo.questionList.size(); index++) {
			QuestionInfo q = questionInfo.questionList.get(index);
            //如果选项不为空 将mid替换成big
            if(q != null && q.choices != null){
                for (int choiceNum = 0; choiceNum < q.choices.size(); choiceNum++) {
                    ChoiceInfo choiceInfo = q.choices.get(choiceNum);
                    if(choiceInfo != null){
                        choiceInfo.content = choiceInfo.content.replace("mid_image","big_image");
                    }
                }

            }
		}
	}

	@Override
	public String[] getFriendIds(Bundle bundle) {
		// Returns the same two fixed ids whatever the bundle holds.
		return new String[]{"exerciseMap","exerciseUnitList"};
	}

	private void playWithNetworkCheck(){
		// A video already in the player cache plays at once; otherwise a mobile connection asks
		// first, with button 0 playing and any other button showing the play button, and any other
		// connection plays directly.
		if (VideoCacheUtil.isCached(videoUrl)){
			playVideo();
		} else {
			boolean isMobile = NetworkHelpers.isMobileConnected(getActivity());
			if (isMobile) {
				CommonDialogUtils.OnDialogButtonClickListener listener = new CommonDialogUtils.OnDialogButtonClickListener() {
					@Override
					public void onButtonClick(FrameDialog dialog, int btnIndex) {
						if (btnIndex == 0) {
							playVideo();
						} else {
							showPlayView();
						}
						dialog.dismiss();
					}
				};
				CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "当前是移动网络，确定要继续播放吗?", listener).show(this);
			} else {
				playVideo();
			}
		}
	}

}
