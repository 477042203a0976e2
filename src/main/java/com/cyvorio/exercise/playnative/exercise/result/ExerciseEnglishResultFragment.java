/*
 * Builds the result screen for an English exercise on top of ExerciseResultFragment by overriding
 * its hooks. onViewCreatedImpl sets the English reward and knowledge-point titles and hides the
 * bottom bar and tie icon. layoutBtn adds the button row on the UI thread and picks which buttons
 * show from mOnlineExerciseSubmitResult. umengCount turns numeric event codes into log calls, most
 * of them gated by the static ExerciseHomePageFragment.mPayStatus. jumpToPayFragment picks a pay
 * page from a stored preference, and showNewMedalDialog shows and logs a newly earned medal.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.MedalInfoDialog;
import com.cyvorio.exercise.english.ExerciseEnglishPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * exercise英语练习结果页面
 *
 */
@Scene("exerciseEnglishResult")
public class ExerciseEnglishResultFragment extends ExerciseResultFragment {

	@Override
	protected void umengCount(int eventType, Object... args) {
		// Gets "status" only when the pay status is 1 (logged as "0") or 3 (logged as "1"); any
		// other status leaves the map empty, and cases 8 and 9 replace it with a fresh map.
		HashMap<String, String> valueMap = new HashMap<String, String>();
		if (ExerciseHomePageFragment.mPayStatus == 1) {
			valueMap.put("status", "0");
		} else if (ExerciseHomePageFragment.mPayStatus == 3) {
			valueMap.put("status", "1");
		}

		// Codes 1, 3, 4 and 5 log only when the pay status is 1 or 3, so the status entry is
		// always present for them; codes with no case, such as 2, do nothing.
		switch (eventType) {
		case 1:
			if (ExerciseHomePageFragment.mPayStatus == 1
					|| ExerciseHomePageFragment.mPayStatus == 3) {
				BoxLogUtils.log("se1e", valueMap, false);
			}
			break;
		case 3:
			if (ExerciseHomePageFragment.mPayStatus == 1
					|| ExerciseHomePageFragment.mPayStatus == 3) {
				BoxLogUtils.log("se1h", valueMap, false);
			}
			break;
		case 4:
			if (ExerciseHomePageFragment.mPayStatus == 1
					|| ExerciseHomePageFragment.mPayStatus == 3) {
				BoxLogUtils.log("se1i", valueMap, false);
			}
			break;
		case 5:
			if (ExerciseHomePageFragment.mPayStatus == 1
					|| ExerciseHomePageFragment.mPayStatus == 3) {
				BoxLogUtils.log("se1g", valueMap, false);
			}
			break;
		case 6:// 练习结果页点击购买
			mUmengService.onEvent("b_sync_english_basic_result_pay_click");
			break;
		case 7:
			BoxLogUtils.log("yyre01",null,false);
			break;
		case 8:
			valueMap = new HashMap<String,String>();
			// Here the status is the pay status minus one, unlike the 0/1 mapping above: pay
			// status 3 logs "2" and pay status 1 logs "0".
			valueMap.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus-1));
			BoxLogUtils.log("yyre02",valueMap,false);
			break;
		case 9:
			valueMap = new HashMap<String,String>();
			// Expects a String in args[0], as passed from showNewMedalDialog; calling with no
			// argument or a non-String would throw.
			valueMap.put("medallevel",(String)args[0]);
			BoxLogUtils.log("yyxz05",valueMap,false);
			break;
		}
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		setTvVipRewardTip("布克同步练·英语会员，额外奖励");
		setKnowledgePointTitle("- 练习题掌握情况 -");
		mLlBottom.setVisibility(View.GONE);
		mIvTieIcon.setVisibility(View.GONE);
	}

	@Override
	public String[] getFriendIds(Bundle params) {
		return new String[]{"exerciseEnglishTask", "exerciseEnglishMap", "exerciseEnglishSecondaryHomePage"};
	}

	@Override
	protected void jumpToPayFragment() {
		// Only a stored value that parses to exactly 1 picks the study-card-and-money page; any
		// other value opens the plain pay page.
		if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
			ExerciseEnglishStudyCardAndMoneyPayPageFragment payFragment = (ExerciseEnglishStudyCardAndMoneyPayPageFragment)
					newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
			showFragment(payFragment);
		} else {
			ExerciseEnglishPayPageFragment payFragment = (ExerciseEnglishPayPageFragment) newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
			showFragment(payFragment);
		}
	}

	@Override
	public void jump2Adventure() {
		// Logs event 8 with the current pay status before opening the adventure page in the hybrid
		// view.
		umengCount(8);

		WebUtils.openHybridInMain(this, "hybird://method/openAdventure?from=4");
	}
	
	@Override
	protected void showNewMedalDialog(OnlineExerciseSubmitResult result) {
		// medalInfo is read only when newMedal is true.
		if(result.newMedal){
			MedalInfoDialog dialog = FrameDialog.createCenterDialog(getActivity(), MedalInfoDialog.class, -1);
			dialog.setMedalInfo(result.medalInfo, 2);
			dialog.show(this);
			// Evaluates left to right, so a numeric level is incremented before it becomes a
			// String: level 2 is logged as "3".
			umengCount(9,result.medalInfo.medalLevel+1+"");
		}
	}
	
	@Override
	protected void layoutBtn() {
		// Posted to the UI thread, so the submit result and layout fields are read when the
		// Runnable runs, not when layoutBtn is called.
		UiThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				final View view = View.inflate(getActivity(), R.layout.layout_exercise_result_btn, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				View reviseLayout = view .findViewById(R.id.layout_revise);
				TextView reviseBtn = (TextView) view .findViewById(R.id.btn_exercise_result_revise);
				TextView nextBtn = (TextView) view .findViewById(R.id.btn_exercise_result_next);
				TextView doneBtn = (TextView) view.findViewById(R.id.btn_exercise_result_done);
				TextView donelongBtn = (TextView) view.findViewById(R.id.btn_exercise_result_done_long);
				TextView coinsTextView = (TextView) view.findViewById(R.id.tv_exist_coins);
				TextView backBtn = (TextView) view.findViewById(R.id.btn_exercise_result_back);

				// Pay status 3 gets a 41dp top margin and every other status gets 15.5dp; the
				// bottom margin is always 33dp.
				if (mOnlineExerciseSubmitResult.payStatus == 3){
					params.topMargin = UIUtils.dip2px(41);
				}else {
					params.topMargin = UIUtils.dip2px(15.5f);
				}
				params.bottomMargin = UIUtils.dip2px(33);
				// With pay status 3 the row sits below the VIP reward tip inside mRlTop; otherwise
				// it sits below mRlTop inside mRlContent, so the anchor view and the parent must
				// match.
				if (mOnlineExerciseSubmitResult.payStatus == 3) {
					params.addRule(RelativeLayout.BELOW, mLlVipRewardTip.getId());
					mRlTop.addView(view, params);
				} else {
					params.addRule(RelativeLayout.BELOW, mRlTop.getId());
					mRlContent.addView(view, params);
				}
				// Under three stars the revise row shows, plus either done or next:
				// nextCourseSectionId "-1" selects done.
				if (mOnlineExerciseSubmitResult.myStar < 3) {
					reviseLayout.setVisibility(View.VISIBLE);
					if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) {
						doneBtn.setVisibility(View.VISIBLE);
					} else {
						nextBtn.setVisibility(View.VISIBLE);
					}
					// Exercise status 3 gives the revise button the "repeat" text instead of the
					// "revise" text.
					if(mOnlineExerciseSubmitResult.exerciseStatus == 3){
						reviseBtn.setText(getString(R.string.exercise_result_repeat_do));
					}else{
						reviseBtn.setText(getString(R.string.exercise_result_revise));
					}
					
				} else {
					// With three or more stars there is no revise row: "-1" shows the long done
					// button, otherwise back and next show together.
					if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) {
						donelongBtn.setVisibility(View.VISIBLE);
					} else {
						backBtn.setVisibility(View.VISIBLE);
						nextBtn.setVisibility(View.VISIBLE);
					}
				}

				// The coins hint shows only when not all coins are collected and the app is not in
				// the AI-class environment.
				if (!mOnlineExerciseSubmitResult.hasGetAllCoins && !OnlineServices.isAiClassNewEnv()) {
					coinsTextView.setVisibility(View.VISIBLE);
				} else {
					coinsTextView.setVisibility(View.GONE);
				}

				// All five buttons route to this fragment's onClick; buttons left hidden still get
				// the listener but cannot be tapped while GONE.
				backBtn.setOnClickListener(ExerciseEnglishResultFragment.this);
				nextBtn.setOnClickListener(ExerciseEnglishResultFragment.this);
				reviseBtn.setOnClickListener(ExerciseEnglishResultFragment.this);
				doneBtn.setOnClickListener(ExerciseEnglishResultFragment.this);
				donelongBtn.setOnClickListener(ExerciseEnglishResultFragment.this);

			}
		});
	}
}
