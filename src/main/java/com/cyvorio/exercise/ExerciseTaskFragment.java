/*
 * Shows a list of exercise tasks from the server and lets the user start a task, claim its reward
 * or go to a payment page; a reward box appears at the top when the list reports one. All server
 * work goes through the framework's loadData cycle: onProcess picks the request for an action
 * code, and onGet applies the result. Every list load rebuilds TaskAdapter, shows or hides the box
 * and notifies the secondary home page. A claim starts in getReward, which stores the task and its
 * row in fields that onGet reads to play a fly-into-box animation or show a reward dialog, and
 * then a reload without the pre-action step follows. Icon animators started by the adapter are
 * kept in one shared list so a reload or view teardown can cancel them, and a delayed Handler
 * message finishes the page after a jump to payment.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.bean.ExerciseBoxRewardGetInfo;
import com.cyvorio.exercise.bean.ExerciseGiftGetInfo;
import com.cyvorio.exercise.bean.OnlineExerciseTaskList;
import com.cyvorio.exercise.dialog.ExerciseGiftGettedDialog;
import com.cyvorio.exercise.dialog.ExerciseTaskRewardBoxDialog;
import com.cyvorio.exercise.dialog.NotArriveDialog;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The public view fields below are never assigned in this class; every method here reads them as
 * already set by the time onViewCreatedImpl runs.
 */
@Scene("exerciseTask")
public class ExerciseTaskFragment extends AttachViewHelperFragment {
    /**
     * Message code that jumpPayment posts with a 500 ms delay; myHandler finishes the page when it
     * arrives, unless onDestroyViewImpl has removed it first.
     */
    protected static final int MSG_FINISH_FRAGMENT = 17;
    @AttachViewStrId("back")
    public ImageView mIvBack;
    @AttachViewStrId("img_pk")
    public View mImgPk;
    @AttachViewStrId("img_gold")
    public View mImgGold;
    @AttachViewStrId("img_score")
    public View mImgScore;
    @AttachViewStrId("img_box")
    public View mBoxView;

    @AttachViewStrId("lv_task")
    public ListView mLvTask;

    @AttachViewStrId("top_box_view")
    public View mTopBoxView;

    @AttachViewStrId("top_normal_view")
    public View mTopNormalView;

    /**
     * The last task list the server returned, replaced on every list load in onGet. The adapter,
     * the box click, getReward and both dialogs read it, so they need at least one successful list
     * load first.
     */
    private OnlineExerciseTaskList mOnlineExerciseTaskList;

    /**
     * Box totals shown by the box dialog, copied from the current list's treasureInfo just before
     * the dialog opens, both on a box click and in getReward.
     */
    private OnlineExerciseTaskList.TreasureInfoBean mBoxRewardInfo;

    /**
     * The task whose reward is being claimed. getReward sets it, onGet passes it to
     * showRewardDialog, and the box dialog uses its counts as increments after the fly animation.
     */
    private OnlineExerciseTaskList.TaskListBean mTaskRewadInfo;

    /**
     * Row holder of the last claim tap; startFlyAnimator takes the start positions and drawables
     * of its reward icons.
     */
    private TaskAdapter.ViewHolder mClickedViewHolder;

    /**
     * Kept only so onDestroyViewImpl can cancel the endless float animation of the three header
     * icons.
     */
    private AnimatorSet mFloatAnimatorSet;

    /**
     * Every VIP row icon animator started by getView and not yet removed; cleared before each new
     * adapter is built and when the view is destroyed, since each one repeats forever.
     */
    private final List<ObjectAnimator> mIconAnimators = new ArrayList<>();

    /**
     * Task type codes, compared in getView with the value from translateViewType; showRewardDialog
     * checks the VIP value as the literal 1.
     */
    private static final int EXERCISE_PK_WIN = 5;

    private static final int DO_EXERCISE_PK = 4;

    private static final int EXERCISE_BASE = 6;

    private static final int VIP = 1;

    /**
     * Action codes passed to loadData and handed back to onPreAction, onProcess, onGet and onFail
     * to pick the request and the way its result is handled.
     */
    public static final int ACTION_LOAD_TASK_LIST = 1;

    public static final int ACTION_GAIN_GIFT = 2;

    public static final int ACTION_GET_BOX_REWARD = 3;

    /**
     * Fetches the same list as ACTION_LOAD_TASK_LIST, but onPreAction skips the base class step
     * for it; onGet uses it for the reloads after a claim.
     */
    public static final int ACTION_LOAD_TASK_LIST_LOADING_GONE = 4;

    /**
     * Argument key read in onCreateImpl into mFrom; BUNDLE_ARGS_FROM_PK_PAGE is one value it can
     * hold.
     */
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";

    public static final int BUNDLE_ARGS_FROM_PK_PAGE = 1;

    private int mFrom;

    /**
     * Channel id from the "pageChannelId" argument; it stays null without arguments and goes to
     * MemberLogUtils and the native pay page.
     */
    private String mPageChannelId;

    /**
     * Task status values from the server; getView maps each one to a button background and label,
     * and only TASK_UN_DO and TASK_DONE get click actions in the per-type branches.
     */
    public static final int TASK_UN_DO = 0;

    public static final int TASK_DONE = 1;

    public static final int TASK_GIFT_GAINED = 2;

    /**
     * Created in onCreateImpl; jumpPayment uses it to open the web pay page.
     */
    protected SceneManager mSceneManager;

    /**
     * Looked up in onCreateImpl under the "service_umeng" key; umengCount sends named events
     * through it.
     */
    protected UmengService mUmengService;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * onDestroyViewImpl clears its queue and then sets it to null.
     */
    protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FINISH_FRAGMENT) {
                finish();
            }
        }
    };

    @Override
    public View onCreateViewImpl(Bundle bundle) {

        // The layout is inflated without a parent, so the root's layout attributes are not turned
        // into LayoutParams here.
        View mRootView = View.inflate(getActivity(), R.layout.exercise_task_layout, null);
        return mRootView;
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(1);
        // Both helpers are set up before any click handler can reach jumpPayment or umengCount,
        // which depend on them.
        mSceneManager = new SceneManager(getUIFragmentHelper());
        mUmengService = (UmengService) getSystemService("service_umeng");
        // Logs the page open through BoxLogUtils, with a status value built from
        // ExerciseHomePageFragment.mPayStatus.
        umengCount(1);
        Bundle args = getArguments();
        // Arguments are optional; without them mFrom stays 0 and mPageChannelId stays null.
        if (args != null) {
            mFrom = args.getInt(BUNDLE_ARGS_FROM);
            mPageChannelId = args.getString("pageChannelId");
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The first load passes cache type 1, while every reload in this class passes 2; the
        // framework decides what the cache type does.
        loadData(ACTION_LOAD_TASK_LIST, 1);
        // The header icons start floating right away, without waiting for the list to load.
        startFloatAnimator();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Overridable hook for the task list address; onProcess calls it for both list actions.
     */
    protected String getExerciseTaskListUrl() {
        return OnlineServices.getExerciseTaskListUrl();
    }

    /**
     * Overridable hook for the claim address; the id is the task type that getReward passes to
     * loadData.
     */
    protected String getGiftUrl(int id) {
        return OnlineServices.getExercisePayoutAwardUrl(id);
    }

    /**
     * Overridable hook for the box reward address, used by ACTION_GET_BOX_REWARD.
     */
    protected String getBoxRewardGetUrl() {
        return OnlineServices.getExerciseTreasureAwardUrl();
    }

    @Override
    public void onPreAction(int action, int cacheType) {
        // Only the silent reload skips the base class's pre-action step; all other actions run it.
        if (action != ACTION_LOAD_TASK_LIST_LOADING_GONE) {
            super.onPreAction(action, cacheType);
        }
    }

    @Override
    public BaseObject onProcess(int action, int cacheType, Object... objects) {
        super.onProcess(action, cacheType, objects);
        BaseObject result = null;
        // Both list actions fetch the same resource. Any action other than the list and box
        // actions is treated as a gift claim.
        if (action == ACTION_LOAD_TASK_LIST || action == ACTION_LOAD_TASK_LIST_LOADING_GONE) {
            DataAcquirer<OnlineExerciseTaskList> acquirer = new DataAcquirer<>();
            result = acquirer.get(getExerciseTaskListUrl(), new OnlineExerciseTaskList());
        } else if (action == ACTION_GET_BOX_REWARD) {
            DataAcquirer<ExerciseBoxRewardGetInfo> acquirer = new DataAcquirer<>();
            result = acquirer.get(getBoxRewardGetUrl(), new ExerciseBoxRewardGetInfo());
        } else {
            // A claim needs the task type as its first extra argument; without it no request is
            // made and the result stays null.
            if (objects != null && objects.length > 0 && objects[0] != null) {
                DataAcquirer<ExerciseGiftGetInfo> acquirer = new DataAcquirer<>();
                // loadData receives the int type boxed, so the cast gives back the original value.
                // For example, type 4 becomes getGiftUrl(4).
                result = acquirer.get(getGiftUrl((Integer) objects[0]), new ExerciseGiftGetInfo());
            }
        }

        return result;
    }

    @Override
    public void onGet(int action, int cacheType, BaseObject result, Object... objects) {
        super.onGet(action, cacheType, result, objects);

        // The adapter is rebuilt on every list load. Row animators from the previous adapter are
        // cancelled first because the rows that held them are dropped.
        if (action == ACTION_LOAD_TASK_LIST || action == ACTION_LOAD_TASK_LIST_LOADING_GONE) {
            mOnlineExerciseTaskList = (OnlineExerciseTaskList) result;
            cancelIconAnimators();
            TaskAdapter adapter = new TaskAdapter(getActivity());
            adapter.setItems(mOnlineExerciseTaskList.taskList);
            mLvTask.setAdapter(adapter);
            // The box header shows only when the list has a reward and the new environment check
            // is false. The click handler reads treasureInfo at tap time, so it always uses the
            // latest list.
            if (mOnlineExerciseTaskList.hasReward && !OnlineServices.isAiClassNewEnv()) {
                mTopBoxView.setVisibility(View.VISIBLE);
                mTopNormalView.setVisibility(View.INVISIBLE);
                mBoxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        umengCount(16);
                        mBoxRewardInfo = mOnlineExerciseTaskList.treasureInfo;
                        showExerciseTaskRewardBoxDialog(false);
                    }
                });
            } else {
                mTopBoxView.setVisibility(View.INVISIBLE);
                mTopNormalView.setVisibility(View.VISIBLE);
            }

            // After every successful list load, the registered friend fragment is told that task
            // status changed.
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseTaskStatusChangeAction);
            notifyFriendsDataChange(bundle);

        } else if (action == ACTION_GAIN_GIFT) {
            // Outside payStatus 3 and the new environment, the reward flies into the box, and the
            // box dialog opens when the animation ends. Otherwise the plain reward dialog appears.
            if (mOnlineExerciseTaskList.userInfo.payStatus != 3 && !OnlineServices.isAiClassNewEnv()) {
                startFlyAnimator(mClickedViewHolder);
            } else {
                showRewardDialog(mTaskRewadInfo);
            }

            // The silent reload also re-enables the buttons that getReward turned off, because
            // getView enables both buttons on every row it binds.
            loadData(ACTION_LOAD_TASK_LIST_LOADING_GONE, 2);

        } else if (action == ACTION_GET_BOX_REWARD) {
            // The dialog reads treasureInfo from the list as it was before the claim, because the
            // reload starts after the dialog is shown.
            showGetBoxRewardDialog();
            loadData(ACTION_LOAD_TASK_LIST_LOADING_GONE, 2);
        }
    }


    @Override
    public void onFail(int action, int cacheType, BaseObject result, Object... objects) {
        // Only list load failures are handled here. Their raw server response goes to
        // NotArriveDialog, and when that call returns true the page closes instead of showing the
        // base class error handling.
        if (action != ACTION_LOAD_TASK_LIST && action != ACTION_LOAD_TASK_LIST_LOADING_GONE) {
            super.onFail(action, cacheType, result, objects);
        } else {
            String errorMsg = result.getRawResult();
            if (NotArriveDialog.showDialogForCode(getActivity(), errorMsg)) {
                finish();
            } else {
                super.onFail(action, cacheType, result, objects);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Reloads the list when another page reports a finished task or a payment success, so
        // statuses and the box header stay current.
        String extra = intent.getStringExtra(ActionUtils.friendAction);
        if (ActionUtils.exerciseDoTaskAction.equals(extra) || "com.cyvorio.rc.action_exercise_pay_success".equals(extra)) {
            loadData(ACTION_LOAD_TASK_LIST, 2);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle parent) {
        // Fragments that receive notifyFriendsDataChange from this page; getFriendIds gives the
        // matching scene id.
        return new Class[]{
                ExerciseSecondaryHomePageFragment.class,
        };
    }

    @Override
    public String[] getFriendIds(Bundle parent) {
        return new String[]{
                "exerciseSecondaryHomePage",
        };
    }

    /**
     * 跳转支付页面
     */
    protected void jumpPayment(String pageChannelId) {
        // Does nothing when the page is no longer attached or its activity is closing, so no new
        // page or delayed finish starts from a dead screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Logs the field mPageChannelId; every caller in this class also passes that same field as
        // the parameter.
        MemberLogUtils.setPageChannelId(mPageChannelId);

        // When the static accompany info exists and both accompany and allowed are non-zero, a web
        // pay page opens with the title bar hidden. In every other case, including null info, the
        // native product list opens.
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.accompany != 0 && ExerciseHomePageFragment.gAccompanyInfo.allowed != 0) {
                Bundle bundle = new Bundle();
                String webUrl = OnlineServices.getPayPageUrl(
                        new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")});
                bundle.putString("weburl", webUrl);
                mSceneManager.openWebScene(bundle);
            } else {
                jumpToExerciseProductList(pageChannelId);
            }
        } else {
            jumpToExerciseProductList(pageChannelId);
        }
        //跳转支付关闭当前页面
        myHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 500);
    }

    private void jumpToExerciseProductList(String pageChannelId) {
        // Only a stored "isStudyCardUser" value that parses to 1 leads to the study card pay page,
        // and that page is not given the channel id.
        int hadUsedStudyCard = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        if (hadUsedStudyCard == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment mPayPage = (ExerciseStudyCardAndMoneyPayPageFragment) newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(mPayPage);
        } else {
            ExercisePayPageFragment mPayPage = newFragment(getActivity(), ExercisePayPageFragment.class);
            mPayPage.setPageChannelId(pageChannelId);
            showFragment(mPayPage);
        }
    }

    /**
     * 开启浮动图片动画
     */
    protected void startFloatAnimator() {
        // Each icon moves 10 pixels up and down through five keyframes over 2000 ms, then plays
        // the path backward. The start points are +10, 0 and -10, so the three icons stay out of
        // step.
        float distanceY = 10;
        ObjectAnimator upAndDownAnimator = ObjectAnimator.ofFloat(mImgPk, "translationY", new float[]{distanceY, 0, -distanceY, 0, distanceY});
        upAndDownAnimator.setDuration(2000);
        upAndDownAnimator.setRepeatCount(ValueAnimator.INFINITE);
        upAndDownAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Only the first icon gets a linear interpolator; the other two keep the animators'
        // default interpolator, which eases in and out.
        upAndDownAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator upAndDownAnimator2 = ObjectAnimator.ofFloat(mImgGold, "translationY", new float[]{0, -distanceY, 0, distanceY, 0});
        upAndDownAnimator2.setDuration(2000);
        upAndDownAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        upAndDownAnimator2.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator upAndDownAnimator3 = ObjectAnimator.ofFloat(mImgScore, "translationY", new float[]{-distanceY, 0, distanceY, 0, -distanceY});
        upAndDownAnimator3.setDuration(2000);
        upAndDownAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        upAndDownAnimator3.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(upAndDownAnimator3, upAndDownAnimator2, upAndDownAnimator);
        animatorSet.start();
        // Stored so the endless set can be cancelled in onDestroyViewImpl.
        mFloatAnimatorSet = animatorSet;
    }

    private void cancelIconAnimators() {
        // Cancels every tracked VIP icon animator and empties the list, so none keeps running
        // after its row is replaced.
        for (ObjectAnimator animator : mIconAnimators) {
            animator.cancel();
        }
        mIconAnimators.clear();
    }

    /**
     * Binds task rows by position straight from mOnlineExerciseTaskList.taskList. onGet passes the
     * same list to setItems, so the adapter items and the list always match.
     */
    protected class TaskAdapter extends SingleTypeAdapter<OnlineExerciseTaskList.TaskListBean> {

        public TaskAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // The server type goes through translateViewType, so a subclass mapping changes both
            // the row branch and the type that getView switches on.
            return translateViewType(mOnlineExerciseTaskList.taskList.get(position).type);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;
            ViewHolder viewHolder;
            // Views are found once per inflated row and cached in a tag holder, and recycled rows
            // reuse that holder.
            if (itemView == null) {
                viewHolder = new ViewHolder();
                itemView = View.inflate(context, R.layout.exercise_task_item_layout, null);
                viewHolder.taskIcon = (ImageView) itemView.findViewById(R.id.iv_exercise_task_icon);
                viewHolder.title = (TextView) itemView.findViewById(R.id.exercise_task_title);
                viewHolder.subTitle = (TextView) itemView.findViewById(R.id.tv_exercise_task_sub_title);
                viewHolder.rewardPkCardText = (TextView) itemView.findViewById(R.id.tv_exercise_reward_pk_cark);
                viewHolder.rewardCoinIcon = (ImageView) itemView.findViewById(R.id.iv_exercise_reward_coin);
                viewHolder.rewardPkIcon = (ImageView) itemView.findViewById(R.id.iv_exercise_reward_pk);
                viewHolder.rewardCoinText = (TextView) itemView.findViewById(R.id.tv_exercise_reward_coin);
                viewHolder.gainVipLayout = (LinearLayout) itemView.findViewById(R.id.ll_exercise_gain_vip);
                viewHolder.doTaskButton = (TextView) itemView.findViewById(R.id.tv_do_task);
                viewHolder.gainRewardButton = (TextView) itemView.findViewById(R.id.tv_gain_reward);
                viewHolder.continuePayButton = (TextView) itemView.findViewById(R.id.tv_continue_pay);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }

            //重置成未完成状态
            final OnlineExerciseTaskList.TaskListBean task = mOnlineExerciseTaskList.taskList.get(i);

            // Recycled rows may carry state from a VIP row, so the VIP layout, the main button's
            // visibility and the title color are reset before the branches below set their own.
            viewHolder.gainVipLayout.setVisibility(View.GONE);
            viewHolder.doTaskButton.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(getResources().getColor(R.color.color_728ca3));
            // Every row's continue-pay button opens payment; the reward state of the task does not
            // matter.
            viewHolder.continuePayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    umengCount(3);
                    jumpPayment(mPageChannelId);
                }
            });

            // Sets the main button's look from the status alone; the VIP branch below can replace
            // the label and the background.
            if (task.status == TASK_UN_DO) {
                viewHolder.doTaskButton.setBackgroundResource(R.drawable.bg_corner_18_8cd442);
                viewHolder.doTaskButton.setText("去做任务");
            } else if (task.status == TASK_DONE) {
                viewHolder.doTaskButton.setBackgroundResource(R.drawable.bg_corner_18_fe6f49);
                viewHolder.doTaskButton.setText("领取奖励");
            } else if (task.status == TASK_GIFT_GAINED) {
                viewHolder.doTaskButton.setBackgroundResource(R.drawable.bg_corner_18_b6c6d4);
                viewHolder.doTaskButton.setText("已领取");
            }

            // Types that match no case keep only the status look and the shared text set after the
            // switch.
            int viewType = getItemViewType(i);
            switch (viewType) {
                // PK task rows: the score text is filled but both score views stay hidden. An
                // unfinished task opens PK, and a finished one claims.
                case DO_EXERCISE_PK:
                    viewHolder.taskIcon.setImageResource(R.drawable.exercise_task_pk_icon);
                    viewHolder.rewardCoinIcon.setImageResource(R.drawable.exercise_result_score_icon);
                    viewHolder.rewardCoinText.setText("x" + task.integralCount);
                    viewHolder.rewardCoinText.setVisibility(View.GONE);
                    viewHolder.rewardCoinIcon.setVisibility(View.GONE);

                    if (task.status == TASK_UN_DO) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(10);
                                jumpExercisePk();
                            }
                        });
                    } else if (task.status == TASK_DONE) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(11);
                                getReward(task, viewHolder);
                            }
                        });
                    }

                    break;
                // PK win rows work like PK task rows but log different event ids.
                case EXERCISE_PK_WIN:
                    viewHolder.taskIcon.setImageResource(R.drawable.exercise_task_pk_win_icon);
                    viewHolder.rewardCoinIcon.setImageResource(R.drawable.exercise_result_score_icon);
                    viewHolder.rewardCoinText.setText("x" + task.integralCount);
                    viewHolder.rewardCoinText.setVisibility(View.GONE);
                    viewHolder.rewardCoinIcon.setVisibility(View.GONE);

                    if (task.status == TASK_UN_DO) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(12);
                                jumpExercisePk();
                            }
                        });
                    } else if (task.status == TASK_DONE) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(13);
                                getReward(task, viewHolder);
                            }
                        });
                    }
                    break;
                // Base exercise rows: an unfinished task opens the unit list instead of PK.
                case EXERCISE_BASE:
                    viewHolder.taskIcon.setImageResource(R.drawable.exercise_task_base_icon);
                    viewHolder.rewardCoinIcon.setImageResource(R.drawable.exercise_result_score_icon);
                    viewHolder.rewardCoinText.setText("x" + task.integralCount);
                    viewHolder.rewardCoinText.setVisibility(View.GONE);
                    viewHolder.rewardCoinIcon.setVisibility(View.GONE);

                    if (task.status == TASK_UN_DO) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(14);
                                jumpExerciseBase();
                            }
                        });
                    } else if (task.status == TASK_DONE) {
                        viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengCount(15);
                                getReward(task, viewHolder);
                            }
                        });
                    }
                    break;

                case VIP:
                    viewHolder.taskIcon.setImageResource(R.drawable.exericise_task_vip_icon);
                    // Any animator left on this row's icon is cancelled before a new endlessly
                    // repeating one starts.
                    if (viewHolder.iconAnimator != null) {
                        viewHolder.iconAnimator.cancel();
                        mIconAnimators.remove(viewHolder.iconAnimator);
                    }
                    ObjectAnimator mAnimator = AnimationUtils.createAnimator(viewHolder.taskIcon, 3);
                    // The repeat count is set to infinite, so the animator runs until it is
                    // cancelled through the holder or mIconAnimators.
                    mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    mAnimator.start();
                    viewHolder.iconAnimator = mAnimator;
                    mIconAnimators.add(mAnimator);
                    // Only VIP rows show their coin reward; the other types hide the coin views.
                    viewHolder.rewardCoinIcon.setImageResource(R.drawable.exercise_secondary_homepage_coin);
                    viewHolder.rewardCoinText.setText("x" + task.coinCount);
                    viewHolder.rewardCoinText.setVisibility(View.VISIBLE);
                    viewHolder.rewardCoinIcon.setVisibility(View.VISIBLE);

                    viewHolder.gainVipLayout.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(getResources().getColor(R.color.color_fe6f49));
                    if (task.status == TASK_UN_DO) {
                        viewHolder.doTaskButton.setVisibility(View.VISIBLE);
                        viewHolder.doTaskButton.setBackgroundResource(R.drawable.bg_corner_18_fe6f49);

                        // For an unfinished VIP task, payStatus 1 and 2 lead to payment, 3 claims
                        // the reward directly, and 4 leads to payment with a renew label. Any
                        // other value keeps the label set by the status switch above.
                        switch (mOnlineExerciseTaskList.userInfo.payStatus) {
                            case 1:
                            case 2:
                                viewHolder.doTaskButton.setText("开通并领取");
                                viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        umengCount(4);
                                        jumpPayment(mPageChannelId);
                                    }
                                });
                                break;
                            case 3:
                                // When isWillExpire is set, the main button is hidden and the
                                // claim moves to the button inside gainVipLayout.
                                if (mOnlineExerciseTaskList.userInfo.isWillExpire) {
                                    viewHolder.doTaskButton.setVisibility(View.GONE);
                                    viewHolder.gainVipLayout.setVisibility(View.VISIBLE);
                                    viewHolder.gainRewardButton.setText("领取奖励");
                                    viewHolder.gainRewardButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            umengCount(5);
                                            getReward(task, viewHolder);
                                        }
                                    });
                                } else {
                                    viewHolder.doTaskButton.setText("领取奖励");
                                    viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            umengCount(6);
                                            getReward(task, viewHolder);
                                        }
                                    });
                                }
                                break;
                            case 4:
                                viewHolder.doTaskButton.setText("续费并领取");
                                viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        umengCount(7);
                                        jumpPayment(mPageChannelId);
                                    }
                                });
                                break;
                        }
                    } else if (task.status == TASK_DONE) {
                        // A finished VIP task can always be claimed, whatever payStatus is;
                        // isWillExpire only decides which button shows the claim.
                        if (mOnlineExerciseTaskList.userInfo.isWillExpire) {
                            viewHolder.doTaskButton.setVisibility(View.GONE);
                            viewHolder.gainVipLayout.setVisibility(View.VISIBLE);
                            viewHolder.gainRewardButton.setText("领取奖励");
                            viewHolder.gainRewardButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    umengCount(8);
                                    getReward(task, viewHolder);
                                }
                            });
                        } else {
                            viewHolder.doTaskButton.setText("领取奖励");
                            viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    umengCount(9);
                                    getReward(task, viewHolder);
                                }
                            });
                        }
                    } else {
                        // Any other status shows the icon still, with a claimed label. The
                        // animator is cancelled, but it stays in mIconAnimators and on the holder,
                        // and cancelling it again does nothing.
                        if (mAnimator != null) {
                            mAnimator.cancel();
                        }
                        viewHolder.taskIcon.clearAnimation();
                        if (mOnlineExerciseTaskList.userInfo.isWillExpire) {
                            viewHolder.doTaskButton.setVisibility(View.GONE);
                            viewHolder.gainVipLayout.setVisibility(View.VISIBLE);
                            // Only this expiring branch makes the inner button grey.
                            viewHolder.gainRewardButton.setBackgroundResource(R.drawable.bg_corner_18_b6c6d4);
                            viewHolder.gainRewardButton.setText("已领取");
                        } else {
                            viewHolder.doTaskButton.setText("已领取");
                        }
                    }
            }

            // Title, subtitle and PK count are set for every row type; an empty or null subtitle
            // hides its view.
            viewHolder.title.setText(task.title);
            if (!TextUtils.isEmpty(task.subTitle)) {
                viewHolder.subTitle.setVisibility(View.VISIBLE);
                viewHolder.subTitle.setText(task.subTitle);
            } else {
                viewHolder.subTitle.setVisibility(View.GONE);
            }
            viewHolder.rewardPkCardText.setText("x" + task.pkCount);

            // getReward disables both buttons of the row it claims for. Every bind turns them back
            // on, so the reload after a claim restores them.
            viewHolder.gainRewardButton.setEnabled(true);
            viewHolder.doTaskButton.setEnabled(true);
            return itemView;
        }

        /**
         * Views cached for one inflated row. iconAnimator ties the running VIP animation to the
         * row so the next bind can cancel it.
         */
        class ViewHolder {
            ImageView taskIcon;
            TextView title;
            TextView subTitle;
            TextView rewardPkCardText;
            ImageView rewardCoinIcon;
            ImageView rewardPkIcon;
            TextView rewardCoinText;
            LinearLayout gainVipLayout;
            TextView gainRewardButton;
            TextView doTaskButton;
            TextView continuePayButton;
            ObjectAnimator iconAnimator;
        }
    }

    /**
     * 适配类型
     */
    protected int translateViewType(int originViewType) {
        // Identity mapping that subclasses can override to turn server types into the codes used
        // by getView and showRewardDialog; type 4 stays 4, for example, and is drawn as a PK task
        // row.
        return originViewType;
    }

    /**
     * 领取任务奖励
     */
    private void getReward(OnlineExerciseTaskList.TaskListBean taskRewadInfo, TaskAdapter.ViewHolder viewHolder) {
        // Stores the box totals, the task and the row before the request, because onGet and the
        // box dialog read them after the response comes back.
        mBoxRewardInfo = mOnlineExerciseTaskList.treasureInfo;
        mTaskRewadInfo = taskRewadInfo;
        mClickedViewHolder = viewHolder;
        // Turns the row's buttons off so repeated taps cannot send more claims while one is
        // pending.
        if (viewHolder != null) {
            viewHolder.doTaskButton.setEnabled(false);
            viewHolder.gainRewardButton.setEnabled(false);
        }
        // The task type is the id that onProcess puts into the claim address.
        loadData(ACTION_GAIN_GIFT, 2, taskRewadInfo.type);
    }

    //飞入宝箱动画
    protected void startFlyAnimator(TaskAdapter.ViewHolder viewHolder) {
        // Two temporary 18 dp icons are added to the root view with the row's reward drawables,
        // then fly toward the box and are removed when the animation ends.
        final ImageView pkIcon = new ImageView(getActivity());
        final ImageView coinIcon = new ImageView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UIUtils.dip2px(getContext(), 18), UIUtils.dip2px(getContext(), 18));
        pkIcon.setImageDrawable(viewHolder.rewardCoinIcon.getDrawable());
        coinIcon.setImageDrawable(viewHolder.rewardPkIcon.getDrawable());
        pkIcon.setLayoutParams(params);
        coinIcon.setLayoutParams(params);
        getRootView().addView(pkIcon);
        getRootView().addView(coinIcon);
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];
        int[] boxloc = new int[2];
        viewHolder.rewardCoinIcon.getLocationOnScreen(loc1);
        viewHolder.rewardPkIcon.getLocationOnScreen(loc2);
        mBoxView.getLocationOnScreen(boxloc);
        // The target x is 2/5 of the box width, in integer math, from the box's left edge. A box
        // at x 300 with width 100 gives 300 + 200 / 5 = 340.
        ObjectAnimator x1 = ObjectAnimator.ofFloat(pkIcon, "x", new float[]{loc1[0], boxloc[0] + mBoxView.getWidth() * 2 / 5});
        // Each icon starts 1.5 PK icon heights above its row icon; the end point is 10 pixels
        // above the box top. A row icon at y 800 with height 20 starts at 770.
        ObjectAnimator y1 = ObjectAnimator.ofFloat(pkIcon, "y", new float[]{loc1[1] - (float) (viewHolder.rewardPkIcon.getHeight() * 1.5), boxloc[1] - 10});
        // With tension 0 the anticipate curve t*t*((tension+1)*t - tension) becomes t cubed, so
        // the horizontal motion starts slow and speeds up, with no backswing.
        x1.setInterpolator(new AnticipateInterpolator(0f));
        ObjectAnimator x2 = ObjectAnimator.ofFloat(coinIcon, "x", new float[]{loc2[0], boxloc[0] + mBoxView.getWidth() * 2 / 5});
        ObjectAnimator y2 = ObjectAnimator.ofFloat(coinIcon, "y", new float[]{loc2[1] - (float) (viewHolder.rewardPkIcon.getHeight() * 1.5), boxloc[1] - 10});
        x2.setInterpolator(new AnticipateInterpolator(0f));
        // Both icons shrink from twice their size to half over the shared 1000 ms duration.
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(pkIcon, "scaleY", new float[]{2, 1.5f, 1, 0.5f, 0.5f});
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(pkIcon, "scaleX", new float[]{2, 1.5f, 1, 0.5f, 0.5f});
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(coinIcon, "scaleY", new float[]{2, 1.5f, 1, 0.5f, 0.5f});
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(coinIcon, "scaleX", new float[]{2, 1.5f, 1, 0.5f, 0.5f});
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(x2, x1, y1, y2, scaleY1, scaleY2, scaleX1, scaleX2);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                pkIcon.setVisibility(View.VISIBLE);
                coinIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pkIcon.setVisibility(View.GONE);
                coinIcon.setVisibility(View.GONE);
                getRootView().removeView(pkIcon);
                getRootView().removeView(coinIcon);
                showExerciseTaskRewardBoxDialog(true);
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
     * 显示宝箱弹框
     */
    private void showExerciseTaskRewardBoxDialog(final boolean hasFlyAnim) {
        // A tap or an animation can end after the page is detached; without an activity no dialog
        // is built.
        if (getActivity() == null) {
            return;
        }
        final ExerciseTaskRewardBoxDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), ExerciseTaskRewardBoxDialog.class, 0);
        // mBoxRewardInfo must be set first; both callers assign it from the current list right
        // before this call.
        dialog.setCounts(mBoxRewardInfo.integralCount, mBoxRewardInfo.coinCount, mBoxRewardInfo.pkCount);
        dialog.setBoxType(mOnlineExerciseTaskList.userInfo.payStatus);
        dialog.setAnimated(hasFlyAnim);

        // The claimed task's counts are passed as increments only when the dialog follows the fly
        // animation.
        if (hasFlyAnim && mTaskRewadInfo != null) {
            dialog.setIncrements(mTaskRewadInfo.integralCount, mTaskRewadInfo.coinCount, mTaskRewadInfo.pkCount);
        }

        dialog.setNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umengCount(18);

                dialog.dismiss();
                // The dialog's next button requests the box reward when payStatus is 3 and goes to
                // payment for any other value.
                if (mOnlineExerciseTaskList.userInfo.payStatus == 3) {
                    loadData(ACTION_GET_BOX_REWARD, 2);
                } else {
                    jumpPayment(mPageChannelId);
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 显示宝箱奖励领取成功的dialog
     */
    private void showGetBoxRewardDialog() {
        // The three counts and names go in PK, coin and score order, matching the order of the
        // backgrounds.
        umengCount(17);
        final ExerciseGiftGettedDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), ExerciseGiftGettedDialog.class, 0);
        dialog.setTitle(getString(R.string.exercise_task_reward_title));
        dialog.setSubTitle("奖励已经发到你的账户中了哦");
        dialog.setGiftNums("x" + mOnlineExerciseTaskList.treasureInfo.pkCount, "x" + mOnlineExerciseTaskList.treasureInfo.coinCount, "x" + mOnlineExerciseTaskList.treasureInfo.integralCount);
        dialog.setGiftBackgrounds(R.drawable.exercise_dialog_pk_card_new, R.drawable.exercise_dialog_glod_card, R.drawable.exercise_dialog_health_card);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.finish();
            }
        });

        dialog.setGiftNames("PK点", "学贝", "积分");

        dialog.show(this);
    }

    private void showRewardDialog(OnlineExerciseTaskList.TaskListBean rewadInfos) {
        umengCount(2);
        final ExerciseGiftGettedDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), ExerciseGiftGettedDialog.class, 0);
        dialog.setTitle(getString(R.string.exercise_task_reward_title));
        dialog.setSubTitle(getString(R.string.exercise_task_reward_sub_title));
        // Gift counts come from the claimed task, not from the box.
        dialog.setGiftNums("x" + rewadInfos.pkCount, "x" + rewadInfos.coinCount, "x" + rewadInfos.integralCount);
        dialog.setGiftBackgrounds(R.drawable.exercise_dialog_pk_card_new, R.drawable.exercise_dialog_glod_card, R.drawable.exercise_icon_score_card);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.finish();
            }
        });
        dialog.setGiftNames("PK点", "学贝", "积分");
        //vip任务显示pk点和学贝，其他任务不显示学贝
        if (translateViewType(rewadInfos.type) == 1) {
            // Visibilities follow the PK, coin, score order. For non-VIP tasks, the score is
            // hidden as well in the new environment.
            dialog.setGiftVisibilities(View.VISIBLE, View.VISIBLE, View.GONE);
        } else {
            if (OnlineServices.isAiClassNewEnv()) {
                dialog.setGiftVisibilities(View.VISIBLE, View.GONE, View.GONE);
            } else {
                dialog.setGiftVisibilities(View.VISIBLE, View.GONE, View.VISIBLE);
            }

        }
        dialog.show(this);
    }

    protected void jumpExercisePk() {
        // This page's arguments, including the source and the channel id, go on to the PK home
        // page before this page closes.
        ExercisePkHomeFragment pkHomeFragment = newFragment(getActivity(), ExercisePkHomeFragment.class);
        pkHomeFragment.setArguments(getArguments());
        showFragment(pkHomeFragment);
        finish();
    }

    protected void jumpExerciseBase() {
        // The unit list opens without arguments, and this page closes.
        ExerciseUnitListFragment homePageFragment = newFragment(getActivity(), ExerciseUnitListFragment.class);
        showFragment(homePageFragment);
        finish();
    }

    protected void umengCount(int id, Object... extraParams) {
        HashMap<String, String> countMap = new HashMap<>();
        // Subtraction runs before the string join, so an mPayStatus of 3 gives "2". Cases 4, 16
        // and 18 overwrite this for some values.
        countMap.put("status", ExerciseHomePageFragment.mPayStatus - 1 + "");
        switch (id) {
            case 1:
                BoxLogUtils.log("sm3y", countMap, false);
                break;
            case 2:
                BoxLogUtils.log("sm49", countMap, false);
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_task_gift_renew_click");
                break;
            case 4:
                // Case 4 puts "0" for status 1 and "1" for status 4; the default rule would give
                // "0" and "3".
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    countMap.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 4) {
                    countMap.put("status", "1");
                }
                BoxLogUtils.log("sm3z", countMap, false);
                break;
            case 5:
                mUmengService.onEvent("b_sync_math_task_gift_get_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_math_task_gift_get_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_math_task_gift_renewnget_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_math_task_gift_get_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_math_task_gift_get_click");
                break;
            case 10:
                BoxLogUtils.log("sm43", countMap, false);
                break;
            case 11:
                BoxLogUtils.log("sm44", countMap, false);
                break;
            case 12:
                BoxLogUtils.log("sm45", countMap, false);
                break;
            case 13:
                BoxLogUtils.log("sm46", countMap, false);
                break;
            case 14:
                BoxLogUtils.log("sm47", countMap, false);
                break;
            case 15:
                BoxLogUtils.log("sm48", countMap, false);
                break;
            case 16:
                // Maps statuses 1, 2 and 4 to "0", "1" and "2"; any other value keeps the default
                // from above.
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    countMap.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 2) {
                    countMap.put("status", "1");
                } else if (ExerciseHomePageFragment.mPayStatus == 4) {
                    countMap.put("status", "2");
                }
                BoxLogUtils.log("sm84", countMap, false);
                break;
            case 17:
                mUmengService.onEvent("b_sync_math_box_detail_paid_popup_load");
                break;
            case 18:
                // Statuses 1, 2 and 4 log the same event with "0", "1" and "2". Status 3 sends an
                // mUmengService event instead, and any other value logs nothing.
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    countMap.put("status", "0");
                    BoxLogUtils.log("sm86", countMap, false);
                } else if (ExerciseHomePageFragment.mPayStatus == 2) {
                    countMap.put("status", "1");
                    BoxLogUtils.log("sm86", countMap, false);
                } else if (ExerciseHomePageFragment.mPayStatus == 4) {
                    countMap.put("status", "2");
                    BoxLogUtils.log("sm86", countMap, false);
                } else if (ExerciseHomePageFragment.mPayStatus == 3) {
                    mUmengService.onEvent("b_sync_math_box_detail_paid_get_click");
                }
                break;
        }
    }


    @Override
    public void onDestroyViewImpl() {
        // Removes a pending finish message so it cannot run after the view is gone. A later
        // jumpPayment call would find the handler null.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        // Both kinds of endless animator are stopped before the base class tears down the view.
        if (mFloatAnimatorSet != null) {
            mFloatAnimatorSet.cancel();
            mFloatAnimatorSet = null;
        }
        cancelIconAnimators();
        super.onDestroyViewImpl();
    }
}
