/*
 * Hosts one practice session as a chain of child fragments swapped into a single transparent
 * container: first a loading stage, then a play stage, then a result stage. The int stored under
 * BUNDLE_ARGS_SCENE picks the concrete fragment at each stage through three parallel switches. The
 * same Bundle is handed from stage to stage and gains the loaded object or the result on the way.
 * Each stage reports back through one of three listener fields, which move to the next stage,
 * restart at loading, or close this host with finish(). mCurrentFragment tracks the visible stage
 * and receives key events.
 */
package com.cyvorio.exercise.playnative;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookChineseResultFragment;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookDetailFragment;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookEnglishResultFragment;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookResultFragment;
import com.cyvorio.exercise.correctnotebook.PlayCorrectNotebookChineseFragment;
import com.cyvorio.exercise.correctnotebook.PlayCorrectNotebookEnglishFragment;
import com.cyvorio.exercise.correctnotebook.PlayCorrectNotebookFragment;
import com.cyvorio.exercise.correctnotebook.PlayCorrectNotebookLoadingFragment;
import com.cyvorio.exercise.playnative.base.IPlayResultScene;
import com.cyvorio.exercise.playnative.base.PlayLoadingFragment;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.playnative.exercise.loading.ExerciseChinesePkMatchOpponentFragment;
import com.cyvorio.exercise.playnative.exercise.loading.ExerciseEnglishPkMatchOpponentFragment;
import com.cyvorio.exercise.playnative.exercise.loading.ExercisePkMatchOpponentFragmentNew;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseChineseLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseDetachableLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseEnglishLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseShortVideoLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseVerticalCalculationLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.loading.PlayFinalSprintLoadingFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseChineseFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseChinesePkFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseDetachableFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseEnglishFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseEnglishPkFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExercisePkFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseShortVideoFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseVerticalCalculationFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseVideoCacheFragment;
import com.cyvorio.exercise.playnative.exercise.paly.PlayFinalSprintFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseChinesePkResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseChineseResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseDetachableResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseEnglishPkResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseEnglishResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseFinalSprintResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExercisePkResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseResultFragment;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseVerticalCalculationResultFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Scene("mainPlay")
public class MainPlayFragment extends BaseUIFragment<UIFragmentHelper> {
	public static final String BUNDLE_ARGS_SUBJECT = "bundle_args_subject_type";
	public static final String BUNDLE_ARGS_STAGE = "bundle_args_stage";
	/**
	 * Every stage switch reads this with getInt, so a missing key yields 0, which matches no case.
	 * SCENE_HOMEWORK likewise has no case in any switch, so neither value produces a stage.
	 */
	public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
	public static final String BUNDLE_ARGS_QUESTION_INFO = "bundle_args_question_info";
	public static final String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
	public static final String BUNDLE_ARGS_CHAPTERID = "bundle_args_chapterid";
	public static final String BUNDLE_ARGS_EXERCISE_PK_INFO = "bundle_args_exercise_pk_info";
	public static final String PARAMS_FROM_HOMEWORK = "params_from_homework";
	public static final String PARAMS_FROM_REVISE = "params_from_revise";
	public static final String PARAMS_FROM_HOLIDAY = "params_from_holiday";
	public static final String PARAMS_FROM_EXERCISE_PK = "params_from_exercise_pk";
	public static final String PARAMS_FROM_EXERCISE_VEDIO = "params_from_exercise_video";
	public static final String PARAMS_FROM_EXERCISE_NORMAL = "params_from_exercise_normal";
	public static final String PARAMS_FROM_MATCH = "params_from_match";
	public static final String PARAMS_FROM_WRONG = "params_from_wrong";
	public static final String PARAMS_FROM_EXAM = "params_from_exam";
	public static final String PARAMS_EXERCISE_LEVEL_TYPE = "params_exercise_level_type";
	public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
	/** 作业 */
	public static final int SCENE_HOMEWORK = 1;
	/** 练习 */
	public static final int SCENE_EXERCISE = 2;
	/** PK */
	public static final int SCENE_EXERCISE_PK = 3;
	public static final int SCENE_EXERCISE_MIDTERM = 4;
	public static final int SCENE_EXERCISE_CHINESE = 5;
	public static final int SCENE_EXERCISE_CHINESE_PK = 6;
	public static final int SCENE_EXERCISE_SHORT_VIDEO = 9;
	public static final int SCENE_EXERCISE_ENGLISH = 10;
	/** PK */
	public static final int SCENE_EXERCISE_ENGLISH_PK = 11;
	public static final int SCENE_EXERCISE_VERTICAL_CALCULATION = 12;
	public static final int SCENE_EXERCISE_DETACHABLE = 13;
	/** 最后冲刺 */
	public static final int SCENE_FINAL_SPRINT = 14;

	/**
	 * Holds the last object handed to onPlayResult, kept so getResultObject can return it after
	 * the result stage is shown; only the next play result replaces it.
	 */
	private BaseObject mResultObject = null;

	/**
	 * Holds the stage now in the container. It is set before each transaction and again inside
	 * replaceFragment, and stays null until the first stage is shown, which onKeyDown checks.
	 */
	private BaseUIFragment<?> mCurrentFragment;
	/**
	 * Holds fragments added on top through replaceFragment(..., true) that still await removal;
	 * removeDiedFragment drains it when a play stage starts.
	 */
	private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<BaseUIFragment<?>>();
	/**
	 * On success the loading stage moves on to the play stage with the loaded object, while both
	 * failure and an explicit finish close the whole host.
	 */
	private PlayLoadingFragment.LoadingListener mLoadingListener = new PlayLoadingFragment.LoadingListener() {
		@Override
		public void onSuccess(Bundle args, BaseObject result) {
			showSence(args, result);
		}

		@Override
		public void onFail(Bundle args, BaseObject error) {
			finish();
		}

		@Override
		public void onFinish(Bundle args) {
			finish();
		}
	};

	/**
	 * A result stage either starts a new round with a Bundle it supplies, which goes back through
	 * the loading stage, or ends the session.
	 */
	private IPlayResultScene.ResultListener mResultListener = new IPlayResultScene.ResultListener() {
		@Override
		public void onResult(Bundle args) {
			showScene(args);
		}

		@Override
		public void onResultDone() {
			finish();
		}
	};

	/**
	 * onPlayResult builds the result stage from the same args. It closes the host when the scene
	 * has no result fragment, as with the value 33, which the play switch handles but the result
	 * switch does not.
	 */
	private PlayNativeFragment.PlayListener mPlayListener = new PlayNativeFragment.PlayListener() {

		@Override
		public void onPlayStart(Bundle args) {
			// Leftover stages are removed only at play start, and removeDiedFragment keeps
			// whichever one is still current.
			removeDiedFragment();
		}

		@Override
		public void onPlayResult(Bundle args, BaseObject object) {
			// This is stored before the scene lookup, so getResultObject returns it even when no
			// result scene exists and the host finishes.
			mResultObject = object;
			IPlayResultScene scene = getResultScene(args, object);
			if (scene != null) {
				mCurrentFragment = (BaseUIFragment<?>) scene.getFragment();
				mCurrentFragment.setParent(getActivity(), MainPlayFragment.this);
				// The listener is attached before the transaction is committed, so it is in place
				// by the time the fragment manager starts the result fragment.
				scene.setResultListener(mResultListener);
				replaceFragment(mCurrentFragment, false);
			} else {
				finish();
			}
		}

		@Override
		public void onPlayStop() {
			// Stopping play closes the host without a result, so mResultObject keeps whatever it
			// held before.
			finish();
		}
	};

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(false);
		setTitleStyle(1);
		setAnimationType(AnimType.BOTTOM_TO_TOP);
		setDisableTouch();
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// The id must be R.id.fl_id_empty, because every stage transaction targets that container.
		FrameLayout fl_id_empty = new FrameLayout(getActivity());
		fl_id_empty.setId(R.id.fl_id_empty);
		fl_id_empty.setBackgroundColor(Color.TRANSPARENT);
		return fl_id_empty;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		Bundle args = getArguments();
		// The host's own arguments start the first round; later rounds arrive through
		// mResultListener.onResult with whatever Bundle the result stage passes.
		showScene(args);
	}

	/**
	 * Builds the loading stage for args. If the scene value has no loading fragment, nothing is
	 * committed and no listener is attached, so the container stays empty and the host does not
	 * close itself.
	 */
	public void showScene(Bundle args) {
		PlayLoadingFragment scene = getLoadingFragment(args);
		if (scene != null) {
			mCurrentFragment = (BaseUIFragment<?>) scene;
			mCurrentFragment.setParent(getActivity(), this);
			scene.setLoadingListener(mLoadingListener);
			replaceFragment(mCurrentFragment, false);
		}
	}

	/**
	 * Turns the loaded object into a play fragment. A null from getPlayFragment is ignored, so the
	 * loading fragment stays in the container.
	 */
	private void showSence(Bundle args, BaseObject object) {
		PlayNativeFragment scene = getPlayFragment(args, object);
		if (scene != null) {
			mCurrentFragment = (BaseUIFragment<?>) scene;
			mCurrentFragment.setParent(getActivity(), this);
			scene.setPlayListener(mPlayListener);
			replaceFragment(mCurrentFragment, false);
		}
	}

	/**
	 * Every case passes the caller's Bundle itself to setArguments, so later stages keep writing
	 * into that same instance.
	 */
	private PlayLoadingFragment getLoadingFragment(Bundle args) {
		PlayLoadingFragment fragment = null;
		// For example, a scene of 4 (SCENE_EXERCISE_MIDTERM) falls through with SCENE_EXERCISE to
		// PlayExerciseLoadingFragment, while 30, 31, 32 and 33 all share
		// PlayCorrectNotebookLoadingFragment.
		switch (args.getInt(BUNDLE_ARGS_SCENE)) {
		case SCENE_EXERCISE:
		case SCENE_EXERCISE_MIDTERM:
			fragment = newFragment(getActivity(), PlayExerciseLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_PK:
			fragment = newFragment(getActivity(),
					ExercisePkMatchOpponentFragmentNew.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_CHINESE:
			fragment = newFragment(getActivity(), PlayExerciseChineseLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_ENGLISH:
			fragment = newFragment(getActivity(), PlayExerciseEnglishLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_ENGLISH_PK:
			fragment = newFragment(getActivity(), ExerciseEnglishPkMatchOpponentFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_SHORT_VIDEO:
			fragment = newFragment(getActivity(), PlayExerciseShortVideoLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_CHINESE_PK:
			fragment = newFragment(getActivity(), ExerciseChinesePkMatchOpponentFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_VERTICAL_CALCULATION:
			fragment = newFragment(getActivity(), PlayExerciseVerticalCalculationLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_EXERCISE_DETACHABLE:
			fragment = newFragment(getActivity(), PlayExerciseDetachableLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case SCENE_FINAL_SPRINT:
			fragment = newFragment(getActivity(), PlayFinalSprintLoadingFragment.class);
			fragment.setArguments(args);
			break;
		case 30:
		case 31:
		case 32:
		case 33:
			fragment = newFragment(getActivity(), PlayCorrectNotebookLoadingFragment.class);
			fragment.setArguments(args);
			break;
		}
		return fragment;
	}

	/**
	 * Puts the loaded object into args under a key chosen per scene and builds the matching play
	 * fragment. The object must be Serializable, or the cast throws ClassCastException.
	 */
	private PlayNativeFragment getPlayFragment(Bundle args, BaseObject object) {
		PlayNativeFragment scene = null;
		// These log parameters are built on every call. Pay status 1 stores "0" and status 3
		// stores "1"; any other status leaves the key out.
		HashMap<String, String> logArgs = new HashMap<>();
		if(ExerciseHomePageFragment.mPayStatus == 1) {
			logArgs.put("status", "0");
		}else if(ExerciseHomePageFragment.mPayStatus == 3) {
			logArgs.put("status", "1");
		}
		// This is read from the host's original arguments, not from args, so it keeps the first
		// round's value even after a restart with a new Bundle. A missing key stores null.
		logArgs.put("barrier", getArguments().getString("bundle_args_course_section_id"));
		switch (args.getInt(BUNDLE_ARGS_SCENE)) {
		case SCENE_EXERCISE:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_MIDTERM:
			// The object must be a non-null OnlineQuestionInfo here, because type is read right
			// after the cast.
			OnlineQuestionInfo info = (OnlineQuestionInfo) object;
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			// Type 23 logs with the parameters built above and returns early with the video cache
			// fragment. Any other type falls through to PlayExerciseFragment, the same as
			// SCENE_EXERCISE.
			if(info.type == 23){
				BoxLogUtils.log("sm6s",logArgs,false);
				scene = newFragment(getActivity(), PlayExerciseVideoCacheFragment.class);
				scene.setArguments(args);
				return scene;
			}
			scene = newFragment(getActivity(), PlayExerciseFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_PK:
			// PK scenes store the object under BUNDLE_ARGS_EXERCISE_PK_INFO instead of
			// BUNDLE_ARGS_QUESTION_INFO, so in those rounds args carries the object under a
			// different key than in the other scenes.
			args.putSerializable(BUNDLE_ARGS_EXERCISE_PK_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExercisePkFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_CHINESE:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseChineseFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_ENGLISH:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseEnglishFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_ENGLISH_PK:
			args.putSerializable(BUNDLE_ARGS_EXERCISE_PK_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseEnglishPkFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_SHORT_VIDEO:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseShortVideoFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_CHINESE_PK:
			args.putSerializable(BUNDLE_ARGS_EXERCISE_PK_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseChinesePkFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_VERTICAL_CALCULATION:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseVerticalCalculationFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_FINAL_SPRINT:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayFinalSprintFragment.class);
			scene.setArguments(args);
			break;
		case SCENE_EXERCISE_DETACHABLE:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayExerciseDetachableFragment.class);
			scene.setArguments(args);
			break;
		// Each of the values 30 to 33 gets its own play fragment, even though they share one
		// loading fragment.
		case 30:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayCorrectNotebookFragment.class);
			scene.setArguments(args);
			break;
		case 31:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayCorrectNotebookChineseFragment.class);
			scene.setArguments(args);
			break;
		case 32:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), PlayCorrectNotebookEnglishFragment.class);
			scene.setArguments(args);
			break;
		// 33 has a play fragment but no result case, so its onPlayResult ends in finish().
		case 33:
			args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);
			scene = newFragment(getActivity(), CorrectNotebookDetailFragment.class);
			scene.setArguments(args);
			break;
		}
		return scene;
	}

	/**
	 * Writing the result into args before the switch means the Bundle carries it even when no
	 * result fragment matches and null is returned.
	 */
	private IPlayResultScene getResultScene(Bundle args, BaseObject object) {
		IPlayResultScene scene = null;
		int sceneType = args.getInt(BUNDLE_ARGS_SCENE);
		args.putSerializable(BUNDLE_ARGS_RESULT, (Serializable) object);
		switch (sceneType) {
		// Three scenes share one result fragment: 2, 4 and 9 all map to ExerciseResultFragment.
		case SCENE_EXERCISE:
		case SCENE_EXERCISE_MIDTERM:
		case SCENE_EXERCISE_SHORT_VIDEO: {
			ExerciseResultFragment fragment = newFragment(getActivity(), ExerciseResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_PK: {
			ExercisePkResultFragment fragment = newFragment(getActivity(), ExercisePkResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_CHINESE: {
			ExerciseChineseResultFragment fragment = newFragment(getActivity(), ExerciseChineseResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_ENGLISH: {
			ExerciseEnglishResultFragment fragment = newFragment(getActivity(), ExerciseEnglishResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_ENGLISH_PK: {
			ExerciseEnglishPkResultFragment fragment = newFragment(getActivity(), ExerciseEnglishPkResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_CHINESE_PK: {
			ExerciseChinesePkResultFragment fragment = newFragment(getActivity(), ExerciseChinesePkResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_VERTICAL_CALCULATION: {
			ExerciseVerticalCalculationResultFragment fragment = newFragment(getActivity(), ExerciseVerticalCalculationResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_EXERCISE_DETACHABLE: {
			ExerciseDetachableResultFragment fragment = newFragment(getActivity(), ExerciseDetachableResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case SCENE_FINAL_SPRINT: {
			ExerciseFinalSprintResultFragment fragment = newFragment(getActivity(), ExerciseFinalSprintResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case 30: {
			CorrectNotebookResultFragment fragment = newFragment(getActivity(), CorrectNotebookResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case 31: {
			CorrectNotebookChineseResultFragment fragment = newFragment(getActivity(), CorrectNotebookChineseResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		case 32: {
			CorrectNotebookEnglishResultFragment fragment = newFragment(getActivity(), CorrectNotebookEnglishResultFragment.class);
			fragment.setArguments(args);
			scene = fragment;
			break;
		}
		}
		return scene;
	}

	/**
	 * Every call within this class passes false, so the previous stage is swapped out by replace
	 * and the died list stays empty. With true, the fragment in mCurrentFragment at call time is
	 * recorded before being overwritten, and the new fragment is added above it.
	 */
	public void replaceFragment(BaseUIFragment fragment, boolean addBack) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (addBack) {
			mDiedFragments.add(mCurrentFragment);
			ft.add(R.id.fl_id_empty, fragment);
		} else {
			ft.replace(R.id.fl_id_empty, fragment);
		}
		// commit schedules the transaction rather than running it at once, so the old stage
		// remains in the container until the fragment manager executes it.
		ft.commit();
		mCurrentFragment = fragment;
	}

	/**
	 * Removes each recorded fragment except the current one, using one transaction per fragment,
	 * then empties the list so nothing is removed twice. An empty list makes this a no-op.
	 */
	public void removeDiedFragment() {
		if (mDiedFragments != null) {
			for (int i = 0; i < mDiedFragments.size(); i++) {
				if (mDiedFragments.get(i) != mCurrentFragment) {
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					ft.remove(mDiedFragments.get(i));
					ft.commit();
				}
			}
			mDiedFragments.clear();
		}
	}

	public BaseObject getResultObject() {
		return mResultObject;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before any stage exists, the framework default handles the key; after that, the visible
		// stage decides the return value.
		if (mCurrentFragment == null) {
			return super.onKeyDown(keyCode, event);
		} else {
			return mCurrentFragment.onKeyDown(keyCode, event);
		}
	}
}
