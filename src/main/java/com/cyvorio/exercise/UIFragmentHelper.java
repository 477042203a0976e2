/*
 * Opens exercise screens on behalf of the host fragment returned by getFragment(). Most show
 * methods fill a Bundle with a scene number, source, subject and either a course section or a
 * question. They then create a MainPlayFragment with no transition animation. They also attach a
 * slide-pane listener whose close event hands the play fragment's result object to the caller's
 * SceneCloseListener. showH5Page and showWebFragment open WebFragment instead. showPayPage picks
 * one of six payment fragments from a subject code and a stored study-card flag.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.base.WebFragment;
import com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment;
import com.cyvorio.exercise.english.ExerciseEnglishPayPageFragment;
import com.cyvorio.exercise.playnative.MainPlayFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import org.apache.http.message.BasicNameValuePair;

public class UIFragmentHelper extends CommonUIFragmentHelper {

    public UIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    /**
     * With challengeCondition true the scene is 2 and branch is not passed. With false the scene
     * is 4 and branch goes in as the level type. The host must be attached to an activity, since
     * getActivity() is used directly.
     */
    public void showCourseSectionPlay(final String courseSectionId,
                                      final boolean challengeCondition, final int branch , final int subjectType, final String from, CommonUIFragmentHelper.SceneCloseListener closeListener) {
        Bundle args = new Bundle();
        if (challengeCondition) {
            args.putInt("bundle_args_scene", 2);
        } else {
            args.putInt("bundle_args_scene", 4);
            args.putInt("params_exercise_level_type", branch);
        }
        args.putString("bundle_args_from", from);
        args.putInt("bundle_args_subject_type", subjectType);
        args.putString("bundle_args_course_section_id", courseSectionId);

        // Arguments are set before showFragment so the play fragment finds them when it is
        // created.
        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setArguments(args);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                // With a null closeListener the result object is simply not delivered.
                if (closeListener != null) {
                    // The result is read when the pane closes, so it reflects whatever the play
                    // fragment stored during the session.
                    closeListener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * Returns without showing anything when the host is gone or its activity is finishing, so a
     * late call after leaving the screen does nothing. type is passed through unchanged as the
     * scene number.
     */
    public void showScenePlay(final int type,
                              final String courseSectionId, final int branch,
                              final int subjectType, final String from, CommonUIFragmentHelper.SceneCloseListener closeListener) {
        if (getFragment() == null || getFragment().getActivity() == null || getFragment().getActivity().isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("bundle_args_scene", type);
        args.putString("bundle_args_from", from);
        args.putInt("params_exercise_level_type", branch);
        args.putInt("bundle_args_subject_type", subjectType);
        args.putString("bundle_args_course_section_id", courseSectionId);

        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(args);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                if (closeListener != null) {
                    closeListener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * A caller-supplied Bundle is changed in place: its scene and source keys are overwritten, and
     * a null bundle is replaced by an empty one. The source is fixed, and closing the pane reports
     * nothing back.
     */
    public void showPkPlay(final int type, Bundle args) {
        if (getFragment() == null || getFragment().getActivity() == null) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("bundle_args_scene", type);
        args.putString("bundle_args_from",
                "params_from_exercise_pk");
        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(args);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * Same arguments as showScenePlay with the scene fixed at 9. Unlike that method, it has no
     * guard against a detached or finishing host.
     */
    public void showPracticePlay(final String courseSectionId, final int branch,
                                 final int subjectType, final String from, final SceneCloseListener listener) {
        Bundle args = new Bundle();
        args.putInt("bundle_args_scene", 9);
        args.putString("bundle_args_from", from);
        args.putInt("params_exercise_level_type", branch);
        args.putInt("bundle_args_subject_type", subjectType);
        args.putString("bundle_args_course_section_id", courseSectionId);

        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(args);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                if (listener != null) {
                    listener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * Same arguments as showPracticePlay with the scene fixed at 12, and the same need for an
     * attached host.
     */
    public void showReviewPlay(final String courseSectionId, final int branch,
                               final int subjectType, final String from, final SceneCloseListener listener) {
        Bundle args = new Bundle();
        args.putInt("bundle_args_scene", 12);
        args.putString("bundle_args_from", from);
        args.putInt("params_exercise_level_type", branch);
        args.putInt("bundle_args_subject_type", subjectType);
        args.putString("bundle_args_course_section_id", courseSectionId);

        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(args);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                if (listener != null) {
                    listener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * 不会的题打开做题页面
     *
     * @param scenetype   场景
     * @param subjectype  科目
     * @param from        来源
     * @param inForObject 题目信息
     * @param listener    监听
     */
    public void showQuestionPlay(final int scenetype, final int subjectype, final String from, OnlineQuestionInfo inForObject,
                                 final SceneCloseListener listener) {
        // No course section or branch is passed; the question itself travels as a Serializable
        // extra, and the play fragment reads it from there.
        Bundle args = new Bundle();
        args.putInt("bundle_args_scene", scenetype);
        args.putString("bundle_args_from", from);
        args.putSerializable("bundle_args_question_info", inForObject);
        args.putInt("bundle_args_subject_type", subjectype);
        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(),
                MainPlayFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(args);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                if (listener != null) {
                    listener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * 点读机等页面入口
     */
    public void showTeachingAssistPlay(final int subjectype, final String talkingMachineId, final String preRecordIds, final SceneCloseListener listener) {
        // This entry uses the key subject_type rather than bundle_args_subject_type used by the
        // other methods. It also stores preRecordIds under the card id key, with the scene fixed
        // at 14.
        Bundle args = new Bundle();
        args.putInt("subject_type", subjectype);
        args.putInt("bundle_args_scene", 14);
        args.putString("bundle_card_id", preRecordIds);
        args.putString("teachingAssistId", talkingMachineId);

        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
        fragment.setArguments(args);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                if (listener != null) {
                    listener.onSceneClose(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * subjectType and the stored activity_flag preference are appended as query parameters by
     * OnlineServices.buildWebUrl. The page opens with slidable set to false.
     */
    public void showH5Page(final String url, int subjectType) {
        Bundle args = new Bundle();
        String sprintH5Url = OnlineServices.buildWebUrl(url, new BasicNameValuePair("subjectType", "" + subjectType), new BasicNameValuePair("flag", "" + AppPreferences.getValue("activity_flag")));
        args.putString("weburl", sprintH5Url);
        args.putBoolean("slidable", false);
        LogUtil.debug("robin", "sprintH5Url: " + sprintH5Url);
        getFragment().showFragment(WebFragment.class, args);
    }

    /**
     * 判定支付单页面进入
     *
     * @param type 支付类型
     */
    public void showPayPage(String type) {

        // Only a stored value that parses to 1 selects the study-card-and-money pages; every other
        // result selects the plain payment pages.
        int userType = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        boolean isKq = userType == 1;

        // The string code is mapped to an int first; a code other than "0", "1" or "2" leaves -1,
        // and no page opens. Example: type "1" with a stored flag of 1 gives payType 1 and isKq
        // true, which opens the Chinese study-card-and-money page.
        int payType = -1;
        switch (type) {
            case "0":
                payType = 0;
                break;
            case "1":
                payType = 1;
                break;
            case "2":
                payType = 2;
                break;
        }
        switch (payType) {
            case 0:
                if (isKq){
                    getFragment().showFragment(ExerciseStudyCardAndMoneyPayPageFragment.class, null);
                }else{
                    getFragment().showFragment(ExercisePayPageFragment.class, null);
                }
                break;
            case 1:
                if (isKq){
                    getFragment().showFragment(ExerciseChineseStudyCardAndMoneyPayPageFragment.class, null);
                }else {
                    getFragment().showFragment(ExerciseChinesePayPageFragment.class, null);
                }
                break;
            case 2:
                if (isKq){
                    getFragment().showFragment(ExerciseEnglishStudyCardAndMoneyPayPageFragment.class, null);
                }else {
                    getFragment().showFragment(ExerciseEnglishPayPageFragment.class, null);
                }
                break;
        }

    }

    /**
     * Delegates down to the four-argument overload with no parent, no animation override and no
     * close listener.
     */
    @Override
    public void showWebFragment(Bundle bundle) {
        this.showWebFragment(bundle, null, null);
    }

    @Override
    public void showWebFragment(Bundle bundle, BaseSubFragment targetFragment, AnimType animType) {
        showWebFragment(bundle, targetFragment, animType, null);
    }

    /**
     * The slide listener is attached only when closeListener is given, and it reports null because
     * a web page has no result object. A null targetFragment skips setParent, and a null animType
     * leaves WebFragment's own animation setting.
     */
    public void showWebFragment(Bundle bundle, BaseSubFragment targetFragment, AnimType animType, CommonUIFragmentHelper.SceneCloseListener closeListener) {
        final WebFragment webFragment = BaseUIFragment.newFragment(this.getFragment().getActivity(), WebFragment.class);
        webFragment.setArguments(bundle);

        if (closeListener != null) {
            webFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                public void onPanelSlide(View panel, float slideOffset) {
                }

                public void onPanelOpened(View panel) {
                }

                public void onPanelClosed(View panel) {
                    closeListener.onSceneClose(null);
                }
            });
        }

        // setParent gets the host activity together with the target, so the web fragment is shown
        // relative to that sub-fragment.
        if (targetFragment != null) {
            webFragment.setParent(this.getFragment().getActivity(), targetFragment);
        }

        if (animType != null) {
            webFragment.setAnimationType(animType);
        }

        this.getFragment().showFragment(webFragment);
    }
}
