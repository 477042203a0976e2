/*
 * Runs a timed round of questions taken from the OnlineQuestionInfo in the fragment arguments,
 * then submits the answers. onCreateViewImpl reads the questions and starts looping music.
 * onViewCreatedImpl wires the draft-paper controls, fills the progress bar, records mStartTime and
 * posts showQuestions. updateTimer counts down from mStartTime, and onQuestionAnswered shrinks the
 * progress bar. Both are hooks overridden from the parent. Submission builds a JSON body from the
 * parent's answers and answer times, then posts it to one of three URLs chosen by the
 * "bundle_args_from" argument. onGet, onFail and the retry dialog then show the result, exit, or
 * resubmit with action 2. finish is replaced by a confirmation dialog, so leaving goes through
 * exitPlay only after the user confirms.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 自由练习 通关页面
 */
public class FreePracticeThroughFragment extends PlayHybirdFragment<ThroughResultInfo> {

    @AttachViewStrId("ib_play_through_back")
    private View mTvBack;
    @AttachViewStrId("tv_play_through_draft")
    private View mTvDraft;                              // 草稿纸按钮
    @AttachViewStrId("tv_play_through_cost_time")
    private TextView mTvTime;
    @AttachViewStrId("spb_play_through")
    private ScoreProgressBar mPbProgress;
    @AttachViewStrId("dpv_play_through")
    private DraftPaperView mDraftPaperView;
    @AttachViewStrId("iv_play_through_draft_close")
    private View mTvDraftClose;                       // 草稿纸关闭按钮
    @AttachViewStrId("tv_play_through_draft_clear")
    private TextView mTvDraftClear;                       // 草稿纸清除按钮

    /**
     * Supplies the question list, the time limit (totalTime, in seconds) and the homework id used
     * in the submitted JSON.
     */
    private OnlineQuestionInfo mHomeworkInfo;
    private CommonDialog mExitDialog;
    private CommonDialog mRetryDialog;
    /**
     * Stays -1 until the view is created. updateTimer measures elapsed time from this value.
     */
    private long mStartTime = -1;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mHomeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        }
        // The true flag loops the background track for the whole round, unlike the one-shot answer
        // sounds.
        getUIFragmentHelper().playMusic("music/blockade_common.mp3", true);
        return View.inflate(getActivity(), R.layout.arena_layout_play_through, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mTvBack.setOnClickListener(clickListener);
        mTvDraft.setOnClickListener(clickListener);
        mTvDraftClose.setOnClickListener(clickListener);
        mTvDraftClear.setOnClickListener(clickListener);

        mPbProgress.setProgressColor(getResources().getColor(R.color.color_main));
        mPbProgress.setBackgroundColor(Color.WHITE);
        mPbProgress.setIsLeft2Right(true);
        // Maximum and starting value are both the question count, so the bar starts full. With 10
        // questions it reads 10/10, and after 3 new answers it reads 7/10.
        mPbProgress.setMaxValue(mHomeworkInfo.questionList.size());
        mPbProgress.setProgress(mHomeworkInfo.questionList.size());

        mStartTime = System.currentTimeMillis();

        mDraftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onUndoStateChanged(boolean b) {
                // Switches the clear button between the color_white_100 and color_white_50 colors
                // depending on whether the draft has anything to undo.
                mTvDraftClear.setTextColor(b ? getResources().getColor(R.color.color_white_100) : getResources().getColor(R.color.color_white_50));
            }
        });
        // Questions are shown on a later UI pass. The loading view is hidden 3000 ms after that,
        // whatever the questions' own loading state.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showQuestions(0, mHomeworkInfo.questionList);

                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Calls the overridden finish, so the back button asks for confirmation instead of
            // closing straight away.
            if (id == R.id.ib_play_through_back) {
                finish();

            } else if (id == R.id.tv_play_through_draft) {
                // Opening the draft paper swaps the draft button for the paper and its close and
                // clear buttons, and the close branch reverses exactly these four visibilities.
                mTvDraft.setVisibility(View.GONE);
                mDraftPaperView.setVisibility(View.VISIBLE);
                mTvDraftClose.setVisibility(View.VISIBLE);
                mTvDraftClear.setVisibility(View.VISIBLE);

            } else if (id == R.id.tv_play_through_draft_clear) {
                mDraftPaperView.clear();

            } else if (id == R.id.iv_play_through_draft_close) {
                mTvDraft.setVisibility(View.VISIBLE);
                mDraftPaperView.setVisibility(View.GONE);
                mTvDraftClose.setVisibility(View.GONE);
                mTvDraftClear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onQuestionAnswered(int index, QuestionInfo questionInfo, String answer, boolean clearLast) {
        super.onQuestionAnswered(index, questionInfo, answer, clearLast);
        // Only an answer with clearLast false takes one step off the progress bar. clearLast also
        // picks which of the two sounds plays.
        if (!clearLast) {
            mPbProgress.decreaseProgress(getResources().getColor(R.color.color_main_50), 500, 1);
        }
        if (clearLast) {
            getUIFragmentHelper().playMusic("music/coins_collect_01.mp3", false);
        } else {
            getUIFragmentHelper().playMusic("music/golden_haus_drop_02.mp3", false);
        }
    }

    @Override
    protected void onRetry(boolean retry) {
        super.onRetry(retry);
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }

        if (mRetryDialog != null) {
            mRetryDialog.dismiss();
        }

        // Both dialogs are dismissed before the answers are submitted again under action 2.
        loadDefaultData(2);
    }

    @Override
    protected boolean updateTimer() {
        if (mHomeworkInfo != null) {
            long time = System.currentTimeMillis() - mStartTime;
            // Falls back to 300 seconds when totalTime is 0 or negative. With that default and
            // 295,400 ms elapsed, time / 1000 is 295, so leftTime is 5.
            int limitTime = mHomeworkInfo.totalTime > 0 ? mHomeworkInfo.totalTime : 5 * 60;
            int leftTime = (int) (limitTime - time / 1000);
            if (leftTime <= 10) {
                // In the last 10 seconds the text color alternates every 500 ms. For 295,400 ms,
                // 295400 / 500 = 590, which is even, so the second color is used.
                if (time / 500 % 2 == 1) {
                    mTvTime.setTextColor(0xffffa200);
                } else {
                    mTvTime.setTextColor(0xfff9f7ea);
                }
            }

            // Once time runs out, shows 00:00, ends play with true and returns false. Otherwise it
            // shows the remaining time and returns true.
            if (leftTime <= 0) {
                mTvTime.setText("00:00");
                endPlay(true);
                return false;
            } else {
                String timeStr = DateUtil.formatSeconds(leftTime);
                mTvTime.setText(timeStr);
                return true;
            }
        } else {
            // Without question info the label shows a fixed five-minute value and never counts
            // down.
            String timeStr = DateUtil.formatSeconds(5 * 60);
            mTvTime.setText(timeStr);
            return true;
        }
    }

    @Override
    public BaseObject onProcess(int placeholderId, int action, Object... objects) {
        String webData = buildResultJson();
        // An empty body means the JSON could not be built, so nothing is posted and null is
        // returned.
        if (TextUtils.isEmpty(webData)) {
            return null;
        }

        String url = null;
        // Class PK takes precedence over the wrong-question source, and anything else uses the
        // default submit URL.
        if (isFromClassPk()) {
            url = OnlineServices.getSubmitThroughAnswerUrl();
        } else if (isFromWrong()) {
            url = OnlineServices.getCleanupCommitUrl();
        } else {
            url = OnlineServices.getThroughSubmitUrl();
        }

        DataAcquirer<ThroughResultInfo> reqGet = new DataAcquirer<ThroughResultInfo>();
        ThroughResultInfo resultInfo = reqGet.post(url, webData, new ThroughResultInfo());
        return resultInfo;
    }

    @Override
    public void onGet(int placeholderId, int action, BaseObject baseObject, Object... objects) {
        super.onGet(placeholderId, action, baseObject, objects);
        // A null result, including one from an unbuildable body, goes to the retry dialog instead
        // of the result screen.
        if (baseObject != null) {
            showResult((ThroughResultInfo) baseObject);
        } else {
            showSubmitFailDialog();
        }
    }

    @Override
    public void onFail(int placeholderId, int action, BaseObject baseObject, Object... objects) {
        // Nothing is shown once the activity is gone or finishing, since the toast and dialogs
        // need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (baseObject != null) {
            String errorCode = baseObject.getRawResult();
            // The raw result is compared as an error code. The listed codes end the round with a
            // toast, and any other code or a null result offers a resubmit.
            if ("20013".equals(errorCode) || "20025".equals(errorCode) || "20094".equals(errorCode)
                    || "20098".equals(errorCode) || "20000".equals(errorCode)) {
                String errorStr = ErrorManager.getInstance().getErrorHint(errorCode, baseObject.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errorStr);
                exitPlay();
            } else {
                showSubmitFailDialog();
            }
        } else {
            showSubmitFailDialog();
        }
    }

    public void showSubmitFailDialog() {
        // Dismissing an existing dialog first keeps only one retry dialog alive, since
        // mRetryDialog is then overwritten.
        if (mRetryDialog != null && mRetryDialog.isInited()) {
            mRetryDialog.dismiss();
        }
        mRetryDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int btnIndex) {
                        // Button 0 resubmits with action 2 and any other button exits. The dialog
                        // is dismissed in both cases.
                        if (btnIndex == 0) {
                            loadDefaultData(2);
                        } else {
                            exitPlay();
                        }
                        mRetryDialog.dismiss();
                    }
                });
        if (null != mRetryDialog && !mRetryDialog.isShown()) {
            // Touches outside do not cancel the dialog. The root touch listener returns false, so
            // it never consumes a touch itself.
            mRetryDialog.setCanceledOnTouchOutside(false);
            if (mRetryDialog.getRootView() != null) {
                mRetryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            mRetryDialog.show(this);
        }
    }


    @Override
    public void finish() {//显示二次确定对话框
        // Any exit dialog still showing is dismissed before a new one replaces it in mExitDialog.
        if (null != mExitDialog && mExitDialog.isShown()) {
            mExitDialog.dismiss();
        }

        String msg = "确定要放弃本次闯关吗?";
        // Class PK and wrong-question rounds get a neutral exit prompt instead of the give-up
        // prompt.
        if (isFromClassPk() || isFromWrong()) {
            msg = "确定退出吗？";
        }
        mExitDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "确定", "取消", msg, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int btnIndex) {
                // Only the confirm button (index 0) leaves via exitPlay. Cancel just closes the
                // dialog and play continues.
                if (btnIndex == 0) {
                    exitPlay();
                }
                dialog.dismiss();
            }
        });
        mExitDialog.show(this);
    }

    private boolean isFromClassPk() {
        if (getArguments() == null) {
            return false;
        }
        // True only when the "bundle_args_from" argument equals "params_from_classPk", and false
        // when there are no arguments.
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    private boolean isFromWrong() {
        if (getArguments() == null) {
            return false;
        }
        // Same check as isFromClassPk, against "params_from_wrong".
        return "params_from_wrong".equals(getArguments().getString("bundle_args_from"));
    }

    private String buildResultJson() {
        try {
            // Device info is the base object, and the answer list and transaction fields are added
            // to it.
            JSONObject pkResult = OnlineServices.getDeviceInfoJson();
            JSONArray questionArray = new JSONArray();

            if (getAnswers() != null) {
                Iterator<String> ids = getAnswers().keySet().iterator();
                while (ids.hasNext()) {
                    String id = ids.next();
                    String answer = getAnswers().get(id);
                    // An answer is left out when it is empty, has no recorded time, or its id has
                    // no matching question. So 5 answers with one empty give 4 list entries.
                    if (TextUtils.isEmpty(answer)) {
                        continue;
                    }

                    Long answerTime = getAnswerTimes().get(id);
                    if (answerTime == null) {
                        continue;
                    }

                    QuestionInfo questionInfo = getQuestion(id);
                    if (questionInfo == null) {
                        continue;
                    }

                    JSONObject object = new JSONObject();
                    object.put("questionID", id);
                    object.put("answer", answer);
                    // A missing redo id is sent as an empty string, so the field is always
                    // present.
                    object.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
                    object.put("spendTime", answerTime);
                    questionArray.put(object);
                }
            }
            pkResult.put("list", questionArray);
            // The source decides the transaction name and where homeworkID comes from. Class PK
            // reads it from the "bundle_args_homeworkId" argument, and the other sources use
            // mHomeworkInfo.homeworkId.
            if (isFromClassPk()) {
                pkResult.put("transaction", "classThroughResult");
                pkResult.put("homeworkID", "" + getArguments().getString("bundle_args_homeworkId"));

            } else if (isFromWrong()) {
                pkResult.put("transaction", "submitCtbHomework");
                pkResult.put("homeworkID", mHomeworkInfo.homeworkId);

            } else {
                pkResult.put("transaction", "throughResult");
                pkResult.put("homeworkID", mHomeworkInfo.homeworkId);
            }

            return pkResult.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building returns the empty string, which onProcess treats as nothing
        // to submit.
        return "";
    }
}
