/*
 * Shows the PK home screen: it loads the user's PK summary, fills the profile, rank and PK-point
 * views from it, and starts a match when the match button is pressed. The data arrives through the
 * framework's onProcess/onGet pair into mOnlinePkHomeInfo, which setData renders and which onClick
 * reads to choose a path. That path is a book-setting prompt, one of three not-enough-points
 * dialogs, or a card animation that ends by opening the play screen. A weak-referenced Handler
 * drives the timed work: the question-mark wiggle loop, the pay bubble timeout and the end of the
 * guide cartoon. Messages from sibling fragments trigger a reload, a close or a point refund.
 */
package com.cyvorio.exercise.pk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseBookListFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.ExercisePkRecordFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.ExerciseTaskFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.bean.OnlinePkHomeInfo;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExercisePkBaseDialog;
import com.cyvorio.exercise.dialog.NotArriveDialog;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Scene("exercisePkHome")
public class ExercisePkHomeFragment extends AttachViewHelperFragment
		implements OnClickListener {
	/**
	 * Each annotated public view field is bound from the layout id named in its annotation, so a
	 * field name can differ from its id but the id string must match the layout.
	 */
	@AttachViewStrId("grade_layout")
	public RelativeLayout mGradeLayout;
	@AttachViewStrId("grade")
	public TextView mGrade;
	@AttachViewStrId("pk_count")
	public TextView mPkNum;
	@AttachViewStrId("user_name")
	public TextView mUserName;
	@AttachViewStrId("user_school")
	public TextView mUserSchool;
	@AttachViewStrId("user_rank")
	public TextView mUserRank;
	@AttachViewStrId("user_score")
	public TextView mUserScore;
	@AttachViewStrId("user_icon")
	public ImageView mUserIcon;
	@AttachViewStrId("user_icon_frame")
	public ImageView mUserHeadFrame;
	@AttachViewStrId("match_btn")
	public ImageView mMatchBtn;
	@AttachViewStrId("back")
	public ImageView mBack;
	@AttachViewStrId("tv_pk_record_entry")
	public HorizontalLineTextView mPkRecordEntry;
	@AttachViewStrId("question_mark")
	public ImageView mQuestionMark;
	@AttachViewStrId("question_mark_bg")
	public TextView mQuestionMarkBg;
	@AttachViewStrId("pk_img")
	public ImageView mPkImg;
	@AttachViewStrId("pk_img_anim")
	public ImageView mPkImgAnim;
	@AttachViewStrId("guide_layout")
	public ScrollView mGuideLayout;
	@AttachViewStrId("guide_cartoon1")
	public ImageView mGuideCartoon1;
	@AttachViewStrId("guide_cartoon2")
	public ImageView mGuideCartoon2;
	@AttachViewStrId("guide_cartoon3")
	public ImageView mGuideCartoon3;
	@AttachViewStrId("guide_cartoon_skip_btn")
	public ImageView mGuideSkipBtn;

	/**
	 * Views of the pay tip bubble: mTopayLayoutBg is the full-screen backdrop that hides the
	 * bubble when tapped, and mTopayLayout is the bubble itself, which opens the pay flow.
	 */
	@AttachViewStrId("to_pay_layout")
	public LinearLayout mTopayLayout;
	@AttachViewStrId("to_pay_layout_bg")
	public RelativeLayout mTopayLayoutBg;
	@AttachViewStrId("to_pay_text")
	public TextView mToPayTips;
	@AttachViewStrId("to_pay")
	public HorizontalLineTextView mToPayText;
	@AttachViewStrId("rl_rank_container")
	public View mRankView;

	protected UmengService mUmengService;
	protected SceneManager mSceneManager;
	/**
	 * The last loaded summary; it stays null until onGet runs, and every click path that reads it
	 * checks for null first or is only reachable after it is set.
	 */
	protected OnlinePkHomeInfo mOnlinePkHomeInfo;
	/**
	 * Gift counts passed in through the "bundle_args_gift" argument; they may be null, and they
	 * are forwarded to the play screen and shown in the unpaid dialog when present.
	 */
	protected ExerciseSecondaryHomePageInfo.Content mGift;

	/**
	 * Built lazily on the first wiggle and reused, so the repeating handler message restarts one
	 * animator instead of creating a new one every two seconds.
	 */
	protected ObjectAnimator mQuestionMarkAnimation;

	/**
	 * Blocks a second match start while the card animation runs; onResumeImpl clears it when the
	 * user comes back from the play screen.
	 */
	protected boolean isMatching = false;
	/**
	 * True only while the guide cartoon set is running; it makes onKeyDown swallow the back key
	 * and lets onPauseImpl cancel the cartoon.
	 */
	protected boolean mIsPlayingGuide = false;
	/**
	 * Set by stopGuideCartoonAnimator so that the end callback of a cancelled cartoon does not
	 * queue MSG_GUIDE_CARTOON_END.
	 */
	protected boolean mIsStop = false;
	/**
	 * Message codes handled by ActionHandler; they share one handler, so
	 * removeCallbacksAndMessages(null) clears all three at once.
	 */
	protected static final int MSG_GUIDE_CARTOON_END = 17;
	private static final int BUBBLE_FADE = 18;
	private static final int QUESTION_MARK_ANIMATION = 19;
	/**
	 * Preference key written as 1 each time the view is created, marking that the user has opened
	 * this screen.
	 */
	public static final String HAD_COME_PK = "had_come_pk";
	/**
	 * Subject values used to build the pay channel key "hy1043_" + subjectType (for example
	 * "hy1043_1") and the pay prompt texts; subclasses may change them.
	 */
	public int subjectType = 1;
	public String subjectName = "同步练•数学";

	/**
	 * Gets the analytics service and builds the scene manager that opens web pages, then reads the
	 * optional gift from the arguments.
	 */
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(1);
		setSlideable(true);
		mUmengService = (UmengService) getSystemService("service_umeng");
		mSceneManager = new SceneManager(getUIFragmentHelper());
		Bundle bundle = getArguments();
		if (bundle != null) {
			mGift = (ExerciseSecondaryHomePageInfo.Content) bundle
					.getSerializable("bundle_args_gift");
		}
	}

	@Override
	public View onCreateViewImpl(Bundle bundle) {
		return mInflater.inflate(R.layout.exercise_pk_home_layout, null);
	}

	/**
	 * Styles the two underlined text entries, routes every clickable view to onClick, starts the
	 * looping background music and asks the framework for the first data load.
	 */
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		mPkRecordEntry.setLineColor(getResources().getColor(R.color.white));
		mPkRecordEntry.setLineWidth(UIUtils.dip2px(1.0F));
		mPkRecordEntry.setLineSite(UIUtils.dip2px(1.0F), HorizontalLineTextView.LineSite.UNDER);
		mToPayText.setLineColor(Color.parseColor("#ff9191"));
		mToPayText.setLineWidth(UIUtils.dip2px(1.0F));
		mToPayText.setLineSite(0.0F, HorizontalLineTextView.LineSite.UNDER);

		mMatchBtn.setOnClickListener(this);
		mGradeLayout.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mGuideSkipBtn.setOnClickListener(this);
		mPkRecordEntry.setOnClickListener(this);
		mQuestionMark.setOnClickListener(this);
		mTopayLayout.setOnClickListener(this);
		mTopayLayoutBg.setOnClickListener(this);
		// Looping playback tagged with this class name; onDestroyViewImpl uses the same tag, and
		// onResumeImpl restarts it after onPauseImpl paused all audio.
		AudioPlayHelper.playFile(ExercisePkHomeFragment.class.getName(), "music/exercise/exercise_music_pk.mp3", true);
		loadDefaultData(1);
		AppPreferences.setIntValue(HAD_COME_PK, 1);
		//非灰度逻辑隐藏排行
		if (GrayUtil.isGrayUser()) {
			mRankView.setVisibility(View.VISIBLE);
		} else {
			mRankView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the request for the framework: it fetches the summary from getUrl into a new
	 * OnlinePkHomeInfo, and the result reaches onGet or onFail.
	 */
	@Override
	public BaseObject onProcess(int i, int i1, Object... objects) {
		super.onProcess(i, i1, objects);
		String url = getUrl();
		OnlinePkHomeInfo info = new OnlinePkHomeInfo();
		DataAcquirer<OnlinePkHomeInfo> dataAcquirer = new DataAcquirer<OnlinePkHomeInfo>();
		return dataAcquirer.acquire(url, info, -1L);
	}

	/**
	 * Overridable so that subclasses can point the same screen at another endpoint.
	 */
	public String getUrl() {
		return OnlineServices.getExercisePkPageInfoUrl();
	}

	/**
	 * Stores the summary, logs the page-load event and renders it; when called again after a
	 * reload it overwrites the previous data.
	 */
	@Override
	public void onGet(int i, int i1, BaseObject baseObject, Object... objects) {
		super.onGet(i, i1, baseObject, objects);
		mOnlinePkHomeInfo = (OnlinePkHomeInfo) baseObject;
		uMengCount(14);
		setData();
	}

	/**
	 * If NotArriveDialog recognises the raw result and shows its dialog, this screen closes; any
	 * other failure gets the base class handling.
	 */
	@Override
	public void onFail(int i, int i1, BaseObject baseObject, Object... objects) {
		String result = baseObject.getRawResult();
		if (NotArriveDialog.showDialogForCode(getActivity(), result)) {
			finish();
		} else {
			super.onFail(i, i1, baseObject, objects);
		}
	}

	/**
	 * Renders mOnlinePkHomeInfo into the views, does nothing while it is null, and starts the
	 * question-mark loop for users who may still pay.
	 */
	private void setData() {
		if (mOnlinePkHomeInfo == null) {
			return;
		}
		// Whether the book name is shown depends on teachingAssistId, not on textbookName; with no
		// id a fixed unknown-grade text is shown.
		if (TextUtils.isEmpty(mOnlinePkHomeInfo.teachingAssistId)) {
			mGrade.setText("未知年级和教材");
		} else {
			mGrade.setText(mOnlinePkHomeInfo.textbookName);
		}
		mPkNum.setText(mOnlinePkHomeInfo.pkNum + "");
		mUserName.setText(mOnlinePkHomeInfo.ownerInfo.nickName);
		mUserScore.setText(mOnlinePkHomeInfo.ownerInfo.score + "分");
		mQuestionMarkBg.setVisibility(View.GONE);
		mQuestionMark.setVisibility(View.GONE);
		// The question mark and its backdrop are hidden first and shown again only when payStatus
		// is not 3 and the newer environment is off, so a reload after payment hides them.
		if (mOnlinePkHomeInfo.payStatus != 3 && !OnlineServices.isAiClassNewEnv()){
			mQuestionMarkBg.setVisibility(View.VISIBLE);
			mQuestionMark.setVisibility(View.VISIBLE);
			actionHandler.sendEmptyMessage(QUESTION_MARK_ANIMATION);
		}
		// rank arrives as a string and is parsed on each check; -1 means not ranked, and values
		// above 30000 get a fixed text in place of the number.
		if (Integer.parseInt(mOnlinePkHomeInfo.ownerInfo.rank) == -1) {
			mUserRank.setText("未参与排名");
		} else if (Integer.parseInt(mOnlinePkHomeInfo.ownerInfo.rank) > 30000){
			mUserRank.setText(getRankSpanText("全国排名3万名以外",2));
		} else {
			mUserRank.setText(getRankSpanText("全国排名" + mOnlinePkHomeInfo.ownerInfo.rank + "名",1));
		}

		mUserSchool.setText(mOnlinePkHomeInfo.ownerInfo.school);
		// Loads the avatar with a round white border 2dp wide and uses the default avatar as the
		// placeholder; the frame image below has no placeholder.
		ImageFetcher.getInstance().displayWithDisplayer(
				mOnlinePkHomeInfo.ownerInfo.headPhoto, new RoundDisplayer(
						mUserIcon, getResources().getColor(R.color.white),
						UIUtils.dip2px(2.0F)),
				R.drawable.exercise_default_avatar);
		ImageFetcher.getInstance().display(mOnlinePkHomeInfo.ownerInfo.headFrameUrl, mUserHeadFrame,0);
		if (mOnlinePkHomeInfo.isFirstComeIn == 1) {
		}
	}

	/**
	 * Colors the text from index 4 to length minus size. For "全国排名123名" (8 characters) and size 1
	 * that is 4 to 7, so only "123" is colored; for the 9-character text beyond 30000 with size 2
	 * it is 4 to 7, "3万名".
	 */
	private SpannableString getRankSpanText(String text,int size){
		SpannableString spanString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fff36f"));
		spanString.setSpan(span, 4, text.length() - size, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spanString;
	}

	/**
	 * 播放开始的动画
	 */
	private void playGuideCartoonAnimation() {
		// Slides three cartoon images in one after another: the first and third from the left, the
		// second from the right. Each ends centred on the screen width, and each plays a whoosh
		// and, 200 ms later, its voice line. When the whole set ends, the skip button appears and,
		// unless it was stopped, the guide closes 3 s later.
		mGuideLayout.setVisibility(View.VISIBLE);
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// The runnable runs later, so the fragment may already be detached; without the
				// check getResources would be called with no activity.
				if (getActivity() == null) {
					return;
				}
				mIsStop = false;
				mIsPlayingGuide = true;
				ObjectAnimator animation1 = ObjectAnimator.ofFloat(
						mGuideCartoon1,
						"x",
						(float) -mGuideCartoon1.getWidth(),
						(getResources().getDisplayMetrics().widthPixels - mGuideCartoon1
								.getWidth()) / 2);
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(
						mGuideCartoon2,
						"x",
						(float) getResources().getDisplayMetrics().widthPixels,
						(getResources().getDisplayMetrics().widthPixels - mGuideCartoon2
								.getWidth()) / 2);
				ObjectAnimator animation3 = ObjectAnimator.ofFloat(
						mGuideCartoon3,"x",(float) -mGuideCartoon3.getWidth(),
						(getResources().getDisplayMetrics().widthPixels - mGuideCartoon3.getWidth()) / 2);

				animation1.setDuration(3000);
				animation2.setDuration(6000);
				animation3.setDuration(3000);

				animation1.addListener(new MyAnimatorListener(){
					@Override
					public void onAnimationStart(Animator animator) {
						super.onAnimationStart(animator);
						mGuideCartoon1.setVisibility(View.VISIBLE);
						AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xiu2.mp3", false);
						UiThreadHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AudioPlayHelper.playFile("", "music/exercise/exercise_vo_guide_01.mp3", false);
							}
						}, 200L);
					}
				});
				animation2.addListener(new MyAnimatorListener(){
					@Override
					public void onAnimationStart(Animator animator) {
						super.onAnimationStart(animator);
						mGuideCartoon2.setVisibility(View.VISIBLE);
						AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xiu2.mp3", false);
						UiThreadHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AudioPlayHelper.playFile("", "music/exercise/exercise_vo_guide_02.mp3", false);
							}
						}, 200L);
					}
				});
				animation3.addListener(new MyAnimatorListener(){
					@Override
					public void onAnimationStart(Animator animator) {
						super.onAnimationStart(animator);
						mGuideCartoon3.setVisibility(View.VISIBLE);
						AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xiu2.mp3", false);
						UiThreadHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AudioPlayHelper.playFile("", "music/exercise/exercise_vo_guide_03.mp3", false);
							}
						}, 200L);
					}
				});
				guideCartoonAnimatorSet.playSequentially(animation1, animation2, animation3);
				guideCartoonAnimatorSet
						.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationEnd(
									Animator animator) {
								mIsPlayingGuide = false;
								mGuideSkipBtn.setVisibility(View.VISIBLE);
								if (!mIsStop) {
									actionHandler.sendEmptyMessageDelayed(
											MSG_GUIDE_CARTOON_END, 3000);
								}
							}

							@Override
							public void onAnimationRepeat(
									Animator animator) {

							}

							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationCancel(
									Animator animator) {

							}
						});
				guideCartoonAnimatorSet.start();
			}
		});
	}

	/**
	 * Shared by the play and stop methods so that stopGuideCartoonAnimator can cancel whichever
	 * cartoon set is running.
	 */
	AnimatorSet guideCartoonAnimatorSet = new AnimatorSet();

	/**
	 * Sets mIsStop before cancelling, so the set's end callback skips the delayed close message,
	 * then hides the guide views and the skip button.
	 */
	private void stopGuideCartoonAnimator() {
		mIsStop = true;
		guideCartoonAnimatorSet.cancel();
		mGuideLayout.setVisibility(View.GONE);
		mGuideCartoon1.setVisibility(View.GONE);
		mGuideCartoon2.setVisibility(View.GONE);
		mGuideCartoon3.setVisibility(View.GONE);
		mGuideSkipBtn.setVisibility(View.GONE);
	}

	/**
	 * 第一次进入PK页面的时候
	 */
	private void showFirstComeDialog() {
		// Shows the first-visit reward dialog; confirming tells friend fragments that the PK card
		// count changed, so they can refresh it.
		if (getActivity() == null) {
			return;
		}
		uMengCount(12);
		final ExercisePkBaseDialog dialog = (ExercisePkBaseDialog) FrameDialog
				.createCenterDialog(getActivity(),
						ExercisePkBaseDialog.class, 0);
		dialog.setContent(R.drawable.exercise_pk_dialog_new_award,
				"首次进入PK赛", "获得新手奖励！", "确定");
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uMengCount(13);
				dialog.dismiss();
				//通知我的 pk券数量改变
				Bundle b = new Bundle();
				b.putString(ActionUtils.friendAction, ActionUtils.exercisePkCardNumChangeAction);
				notifyFriendsDataChange(b);
			}
		});
		dialog.show(this);
	}

	/**
	 * 跳转到金币商城
	 */
	private void jumpGoldMarket() {
		// Opens the coin mall as a web scene and tags the request as coming from this screen.
		Bundle bundle = new Bundle();
		bundle.putString("title", "学贝商城");
		bundle.putString("weburl", OnlineServices.getCoinsMallUrl());
		bundle.putString("from", ActionUtils.exerciseJumpFromPkHomeAction);
		mSceneManager.openWebScene(bundle);
	}

	/**
	 * 跳转到任务列表
	 */
	protected void jumpTask() {
		// Reuses this fragment's own arguments bundle, adding the from-flag to it, so any gift or
		// other arguments also reach the task screen.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("bundle_args_from", 1);
		ExerciseTaskFragment taskFragment = (ExerciseTaskFragment) newFragment(
				getActivity(), ExerciseTaskFragment.class);
		taskFragment.setArguments(bundle);
		showFragment(taskFragment);
	}

	/**
	 * Every click first plays the click sound, then dispatches on the view id; ids that match none
	 * of the branches only play the sound.
	 */
	@Override
	public void onClick(View v) {
		AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
		int id = v.getId();
		if (id == R.id.match_btn) {
			uMengCount(1);
			// Match clicks do nothing before the first load or while a match is starting;
			// otherwise the checks below run in order and stop at the first one that applies.
			if (!isMatching && null != mOnlinePkHomeInfo) {
				// A missing book id, book name or grade blocks matching; the dialog's button opens
				// the book list, and picking a book there reloads the data.
				if (TextUtils.isEmpty(mOnlinePkHomeInfo.teachingAssistId)
						|| TextUtils.isEmpty(mOnlinePkHomeInfo.textbookName)
						|| TextUtils.isEmpty(mOnlinePkHomeInfo.grade)) {
					uMengCount(2);
					final ExercisePkBaseDialog dialog = (ExercisePkBaseDialog) FrameDialog
							.createCenterDialog(getActivity(),
									ExercisePkBaseDialog.class, 0);
					dialog.setPkInfoVisible(false);
					dialog.setContent(R.drawable.exercise_dialog_exit,
							"请先设置年级和教材信息", "", "确定");
					dialog.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							jumpBookList();
							dialog.dismiss();
						}
					});
					dialog.show(this);
					return;
				}
				// With fewer than 1 point the dialog depends on the environment and pay status;
				// with 1 or more the match starts.
				if (mOnlinePkHomeInfo.pkNum < 1) {
					// In the newer environment the only offer is to go do tasks; cancel just
					// closes the dialog, and choosing tasks also closes this screen.
					if (OnlineServices.isAiClassNewEnv()) {
						final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(),
								ExerciseBaseDialog.class, 0);
						dialog.showStyledButtons(R.drawable.exercise_pk_dialog_not_enough,
								R.drawable.bg_corner_25_ff7854,
								R.drawable.bg_corner_25_ffd218,
								getResources().getColor(R.color.white), getResources().getColor(R.color.white),
								"PK点不足", "完成任务领取奖励",
								"取消", "去做任务", new OnClickListener() {

									@Override
									public void onClick(View view) {
										int i = view.getId();
										if (i == R.id.btn_cancel) {
											dialog.dismiss();

										} else if (i == R.id.btn_ok) {
											uMengCount(15);
											dialog.dismiss();
											//跳转到任务列表
											jumpTask();
											finish();
										}
									}
								});
						dialog.setCloseVisibility(View.GONE);
						dialog.show(this);
						return;
					}
					//开通过但是没pk点
					if (mOnlinePkHomeInfo.payStatus == 3) {
						// payStatus 3 gets the task-or-buy dialog: the left button, named cancel,
						// opens the coin mall, and the right one goes to tasks and closes this
						// screen.
						uMengCount(3);
						//引导去完成任务部分
						final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(),
								ExerciseBaseDialog.class, 0);
						dialog.showStyledButtons(R.drawable.exercise_pk_dialog_not_enough,
								R.drawable.bg_corner_25_ff7854,
								R.drawable.bg_corner_25_ffd218,
								getResources().getColor(R.color.white), getResources().getColor(R.color.white),
								"PK点不足", "完成任务领取奖励，或在学贝商城中购买PK点吧",
								"去购买", "去做任务", new OnClickListener() {

									@Override
									public void onClick(View view) {
										int i = view.getId();
										if (i == R.id.btn_cancel) {
											dialog.dismiss();
											jumpGoldMarket();
										} else if (i == R.id.btn_ok) {
											uMengCount(15);
											dialog.dismiss();
											//跳转到任务列表
											jumpTask();
											finish();
										}
									}
								});
						dialog.setCloseVisibility(View.GONE);
						dialog.show(this);
					} else {
						//没开通过没pk点
						uMengCount(4);
						// Every other pay status gets the gift-case dialog, which leads to the pay
						// page through the same "hy1043_" channel as the pay bubble.
						final ExerciseGiftCaseADialog dialog = (ExerciseGiftCaseADialog) FrameDialog
								.createCenterDialog(getActivity(),
										ExerciseGiftCaseADialog.class, 0);
						dialog.setContent(
								R.drawable.icon_exercise_gift_title_no_pk_card,
								"PK点不足",
								"现在开通布克"+subjectName+" 或 开通会员，就有以下\n惊喜礼包拿",
								"30元购买");
						dialog.setPromotionPrice(Utils.getCurrentUser().promotionPrice);
						dialog.setLogKey("hy1043_" + subjectType);
						dialog.setSmoothVipClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String pagerName = Utils.getCurrentUser().memberPageName;
								String buttonName = (String) v.getTag();
								MemberLogUtils.logClick(ExercisePkHomeFragment.this, pagerName, buttonName);
								dialog.dismiss();
							}
						});
						dialog.setPayClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								uMengCount(5);
								dialog.dismiss();
								jumpToPayFragment("hy1043_" + subjectType);
							}
						});
						dialog.setCloseClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								uMengCount(6);
								dialog.dismiss();
							}
						});
						// The reward counts are set only when a gift was passed in; otherwise the
						// dialog keeps its own values.
						if (mGift != null) {
							dialog.setRewardCounts(mGift.pkCnt, mGift.coinCnt,
									mGift.healthCnt);
						}
						dialog.show(this);
						MemberLogUtils.logShow("hy1043_" + subjectType);
					}
				} else {
					// 播放Pk点动画
					isMatching= true;
					// The card animation decrements pkNum when it starts and opens the play screen
					// when it ends.
					startPkCardAnimation();
					AudioPlayHelper
							.playFile("", "music/exercise/exercise_sfx_xiu1.mp3", false);
				}
			}
		} else if (id == R.id.grade_layout) {
			uMengCount(7);
			jumpBookList();
		} else if (id == R.id.guide_cartoon_skip_btn) {
			stopGuideCartoon();
		} else if (id == R.id.back) {
			uMengCount(8);
			finish();
		} else if (id == R.id.tv_pk_record_entry) {
			uMengCount(9);
			jumpPkRecord();
		} else if (id == R.id.question_mark) {
			uMengCount(10);
			// Shows the pay bubble and hides it after 10 s unless the backdrop is tapped first,
			// which hides it and removes that pending message.
			mTopayLayoutBg.setVisibility(View.VISIBLE);
			mToPayTips.setText("开通布克"+subjectName + "，就能\n与全国同学一起PK啦");
			actionHandler.sendEmptyMessageDelayed(BUBBLE_FADE, 10000);
			playToPaySound();
		} else if (id == R.id.to_pay_layout) {
			jumpToPayFragment("hy1043_" + subjectType);
		} else if (id == R.id.to_pay_layout_bg) {
			mTopayLayoutBg.setVisibility(View.GONE);
			actionHandler.removeMessages(BUBBLE_FADE);
		}
	}

	/**
	 * Users with accompany info whose accompany and allowed fields are both nonzero get the web
	 * pay page with its title bar hidden, and the channel is saved to preferences for logging.
	 * Everyone else goes to the native product list.
	 */
	protected void jumpToPayFragment(String channelId) {
		if (ExerciseHomePageFragment.gAccompanyInfo != null && ((ExerciseHomePageFragment.gAccompanyInfo.accompany != 0) && (ExerciseHomePageFragment.gAccompanyInfo.allowed != 0))) {
			AppPreferences.setStringValue("payment_channel_log", channelId);
			Bundle bundle = new Bundle();
			bundle.putString("weburl", OnlineServices.getPayPageUrl(new NameValuePair[]{
					new BasicNameValuePair("hideTitleBar", "true"),
			}));
			mSceneManager.openWebScene(bundle);
		} else {
			jumpToExerciseProductList(channelId);
		}
	}

	private void jumpToExerciseProductList(String channelId) {
		// The preference holds a string; the study-card page is shown only when it parses to 1,
		// and channelId is passed only to the regular pay page.
		int studyCard = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
		if (studyCard == 1) {
			ExerciseStudyCardAndMoneyPayPageFragment fragment = (ExerciseStudyCardAndMoneyPayPageFragment) newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
			showFragment(fragment);
		} else {
			ExercisePayPageFragment fragment = (ExercisePayPageFragment) newFragment(getActivity(), ExercisePayPageFragment.class);
			fragment.setPageChannelId(channelId);
			showFragment(fragment);
		}
	}

	protected void playToPaySound() {
		AudioPlayHelper.playFile("", "music/exercise/exercise_pk_bubble_audio.mp3", false);
	}

	/**
	 * 支持对我们关键路径上的点进行友盟的计数。
	 */
	protected void uMengCount(int point, Object... params) {
		switch (point) {
			case 1:
				mUmengService.onEvent("b_sync_math_pk_match_click");
				break;
			case 2:
				mUmengService.onEvent("b_sync_math_pk_change_grade_popup_load");
				break;
			case 3:
				mUmengService.onEvent("b_sync_math_pk_vip_short_of_card_load");
				break;
			case 4:
				mUmengService.onEvent("b_sync_math_pk_unpaid_short_of_card_load");
				break;
			case 5:
				mUmengService.onEvent("b_sync_math_pk_unpaid_pay_click");
				break;
			case 6:
				mUmengService.onEvent("b_sync_math_pk_unpaid_close_click");
				break;
			case 7:
				mUmengService.onEvent("b_sync_math_pk_change_book_click");
				break;
			case 8:
				mUmengService.onEvent("b_sync_math_pk_return_click");
				break;
			case 9:
				mUmengService.onEvent("b_sync_math_pk_history_click");
				break;
			case 10:
				mUmengService.onEvent("b_sync_math_pk_rule_click");
				break;
			case 11:
				mUmengService.onEvent("b_sync_math_pk_change_success_load");
				break;
			case 12:
				mUmengService.onEvent("b_sync_math_pk_give_card_load");
				break;
			case 13:
				mUmengService.onEvent("b_sync_math_pk_give_card_confirm_click");
				break;
			case 14:
				mUmengService.onEvent("b_sync_math_pk_load");
				break;
			default:
				break;
		}
	}

	protected void jumpPkRecord() {
		// Reuses this fragment's own arguments. Does nothing until mOnlinePkHomeInfo is loaded,
		// because its payStatus is read.
		if (mOnlinePkHomeInfo == null) {
			return;
		}
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		bundle.putInt("bundle_args_pay_status",
				mOnlinePkHomeInfo.payStatus);
		ExercisePkRecordFragment recordFragment = (ExercisePkRecordFragment) BaseUIFragment
				.newFragment(getActivity(), ExercisePkRecordFragment.class);
		recordFragment.setArguments(bundle);
		showFragment(recordFragment);
	}

	/**
	 * Callback from the book list screen; the value passed in is written straight into the grade
	 * text before the reload.
	 */
	public static interface OnBookSelectedListener {
		public void onBookSelected(String grade);
	}

	/**
	 * 跳转到设置年级教材页面
	 */
	protected void jumpBookList() {
		// Passes the current book name when one is known, so the list can mark it. After a pick,
		// the new text is shown at once and the data is reloaded.
		Bundle bundle = new Bundle();
		if (mOnlinePkHomeInfo != null
				&& mOnlinePkHomeInfo.textbookName != null) {
			bundle.putString("params_exercise_current_book",
					mOnlinePkHomeInfo.textbookName);
		}
		ExerciseBookListFragment settingFragment = (ExerciseBookListFragment) BaseUIFragment
				.newFragment(getActivity(), ExerciseBookListFragment.class);
		settingFragment.setArguments(bundle);
		settingFragment.setOnBookSelectedListener(new OnBookSelectedListener() {
			@Override
			public void onBookSelected(String grade) {
				mGrade.setText(grade);
				uMengCount(11);
				loadDefaultData(2);
			}
		});
		showFragment(settingFragment);
	}

	/**
	 * Static, and holds the fragment only weakly, so a queued delayed message does not keep a
	 * closed fragment alive; messages that arrive after it is collected are dropped.
	 */
	private static class ActionHandler extends Handler {
		private WeakReference<ExercisePkHomeFragment> fragmentRef;

		private ActionHandler(ExercisePkHomeFragment fragment) {
			fragmentRef = new WeakReference<ExercisePkHomeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			switch (msg.what) {
				case MSG_GUIDE_CARTOON_END:
					fragmentRef.get().stopGuideCartoon();
					break;
				case BUBBLE_FADE:
					fragmentRef.get().mTopayLayoutBg.setVisibility(View.GONE);
					break;
				case QUESTION_MARK_ANIMATION:
					fragmentRef.get().playQuestionMarkAnimation();
					break;
			}
		}
	}

	/**
	 * Created with the fragment; all three message codes go through this single instance.
	 */
	private ActionHandler actionHandler = new ActionHandler(this);

	@Override
	public void onResumeImpl() {
		super.onResumeImpl();
		// The pay-success flag is consumed at most once per user id: the stored key is set to 1
		// the first time, and later resumes skip it.
		if (mShowPaySuccessDialog && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 0) == 0) {
			AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 1);
			mShowPaySuccessDialog = false;
		}
		// Clears any pending messages, including the question-mark loop, which starts again only
		// when setData runs after a reload. A bubble that is still visible then gets a new 4 s
		// fade.
		if (actionHandler != null) {
			actionHandler.removeCallbacksAndMessages(null);
		}
		AudioPlayHelper.playFile(ExercisePkHomeFragment.class.getName(), "music/exercise/exercise_music_pk.mp3", true);
		// Coming back from the play screen, or from anywhere else, re-enables the match button.
		isMatching = false;

		if (mTopayLayoutBg.getVisibility() == View.VISIBLE){
			actionHandler.sendEmptyMessageDelayed(BUBBLE_FADE, 4000);
		}
	}

	/**
	 * Stops every timer and the audio; if the first-visit guide is still running, it is cancelled
	 * and hidden rather than left to resume.
	 */
	@Override
	public void onPauseImpl() {
		super.onPauseImpl();
		if (actionHandler != null) {
			actionHandler.removeCallbacksAndMessages(null);
		}
		AudioPlayHelper.pause();
		if (mOnlinePkHomeInfo != null && mOnlinePkHomeInfo.isFirstComeIn == 1
				&& mIsPlayingGuide) {
			stopGuideCartoonAnimator();
		}
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Plays the track tagged with this class name when the view is destroyed.
		AudioPlayHelper.play(ExercisePkHomeFragment.class.getName());
	}

	/**
	 * Ties this fragment to the secondary home page as a friend, so data-change broadcasts pass
	 * between them through onFriendsDataChange.
	 */
	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
		return new Class[]{
				ExerciseSecondaryHomePageFragment.class,
		};
	}

	@Override
	public String[] getFriendIds(Bundle bundle) {
		return new String[]{
				"exerciseSecondaryHomePage"
		};
	}

	/**
	 * Actions are checked one after another, not as else-if: PK submit and both pay successes
	 * reload, while PK result jump and profile market jump close the screen.
	 */
	@Override
	public void onFriendsDataChange(Intent data) {
		super.onFriendsDataChange(data);
		if (data != null) {
			String action = data.getStringExtra(ActionUtils.friendAction);
			if (action.equals(ActionUtils.exercisePkSubmitAction)) {
				loadDefaultData(2);
			}
			if (action.equals("com.cyvorio.rc.action_exercise_pay_success")) {
				loadDefaultData(2);
			}
			if (action.equals(ActionUtils.exercisePkResultJumpAction)) {
				finish();
			}
			if (action.equals(ActionUtils.exercisePkQuitAction)) {
				// A quit PK gives back the point that startPkCardAnimation took and updates the
				// count shown.
				mPkNum.setText(++mOnlinePkHomeInfo.pkNum + "");
			}
			if (action.equals(ActionUtils.exerciseJumpFromProfileMarketAction)) {
				finish();
			}
			if (TextUtils.equals(action, "action_smooth_vip_pay_success")) {
				loadDefaultData(2);
			}
		}
	}

	/**
	 * Back is swallowed only while the guide cartoon plays; at all other times the base class
	 * handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && (mIsPlayingGuide)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * PK页面
	 */
	protected void jumpPlay(Bundle args) {
		// Opens the play screen through the helper with mode 3 and the gift and owner info built
		// by the card animation.
		new UIFragmentHelper(ExercisePkHomeFragment.this).showPkPlay(3, args);
	}

	/**
	 * Flies the card image from its on-screen position to the horizontal centre at the match
	 * button's top in 1 s, with an overshoot on the x move. It then pulses it to double size and
	 * back in 0.5 s.
	 */
	private void startPkCardAnimation() {
		int[] location = new int[2];
		// The start coordinates are absolute screen coordinates fed into the view's x and y, so
		// they line up only when the animated view's parent starts at the screen origin.
		mPkImg.getLocationOnScreen(location);
		//位移动画
		ObjectAnimator transXAnimation = ObjectAnimator.ofFloat(mPkImgAnim, "x",
				(float) location[0], getResources().getDisplayMetrics().widthPixels / 2);
		ObjectAnimator transYAnimation = ObjectAnimator.ofFloat(mPkImgAnim, "y",
				(float) location[1], mMatchBtn.getTop());
		transXAnimation.setInterpolator(new OvershootInterpolator(4.0F));
		// 缩放动画
		ObjectAnimator zoomControlYAnimator = ObjectAnimator.ofFloat(mPkImgAnim,
				"scaleY", 1.0F, 2.0F, 1.0F);
		ObjectAnimator zoomControlXAnimator = ObjectAnimator.ofFloat(mPkImgAnim,
				"scaleX", 1.0F, 2.0F, 1.0F);
		AnimatorSet animatorSetTrans = new AnimatorSet();
		animatorSetTrans.playTogether(transXAnimation, transYAnimation);
		animatorSetTrans.setDuration(1000);
		AnimatorSet animatorSetZoom = new AnimatorSet();
		animatorSetZoom.playTogether(zoomControlYAnimator, zoomControlXAnimator);
		animatorSetZoom.setDuration(500);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(animatorSetTrans, animatorSetZoom);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// At the end the copy is hidden and the play screen opens with the current gift
				// and owner info. The record entry is enabled again, having been disabled for the
				// duration.
				mPkImgAnim.setVisibility(View.GONE);
				Bundle args = new Bundle();
				args.putSerializable("bundle_args_gift", mGift);
				args.putSerializable("owner_info", mOnlinePkHomeInfo.ownerInfo);
				jumpPlay(args);
				mPkRecordEntry.setEnabled(true);
			}

			@Override
			public void onAnimationStart(Animator animator) {
				mPkImgAnim.setVisibility(View.VISIBLE);
				// Taking the point at the start means the count drops before the match exists; a
				// later quit action adds it back.
				mPkNum.setText(--mOnlinePkHomeInfo.pkNum + "");
				mPkRecordEntry.setEnabled(false);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animatorSet.start();
	}

	/**
	 * Swings the question mark 0 → -30 → 30 → 0 degrees in 500 ms and queues the next swing 2 s
	 * later, so it repeats until the handler's messages are cleared.
	 */
	private void playQuestionMarkAnimation() {
		if (mQuestionMarkAnimation == null) {
			mQuestionMarkAnimation = ObjectAnimator.ofFloat(mQuestionMark, "rotation", 0.0F, -30.0F, 30.0F, 0.0F);
			mQuestionMarkAnimation.setDuration(500);
		}
		mQuestionMarkAnimation.start();
		actionHandler.sendEmptyMessageDelayed(QUESTION_MARK_ANIMATION, 2000);
	}

	/**
	 * Closing the guide, by skip or by timer, hides it and then always shows the first-visit
	 * reward dialog.
	 */
	private void stopGuideCartoon() {
		mGuideLayout.setVisibility(View.GONE);
		mGuideSkipBtn.setVisibility(View.GONE);
		showFirstComeDialog();
	}

	/**
	 * Read and cleared in onResumeImpl.
	 */
	private boolean mShowPaySuccessDialog;

	/**
	 * An empty listener, so the cartoon listeners override only onAnimationStart.
	 */
	private class MyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	}
}
