/*
 * Runs a homework session: the questions come from the fragment arguments, one question view is
 * shown at a time, and the student's answers are collected and then submitted as one JSON request.
 * For homework that is not a revision, answers restored from a local record are filled in at
 * startup, and the session resumes at the question after the last one answered. Each saved answer
 * is merged into that record and written on a background HandlerThread. After a successful submit,
 * the record is deleted, the homework detail page opens and the fragment finishes. Revision
 * homework always starts at question 0, writes no local record and sends no stats.
 */
package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.HomeWorkDetailFragment;
import cn.cyvorio.androidaiclass.attendCourse.dialog.HomeworkAnswerCardDialog;
import cn.cyvorio.androidaiclass.widgets.SubjectQuestionView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.question.HomeWorkDetailInfo;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.playnative.PlayNativeFragment;
import com.solsabex.live.rtc.playnative.quesionview.EnSpellQuestion;
import com.solsabex.live.rtc.playnative.quesionview.HwEnSpeakQuestion;
import com.solsabex.live.rtc.playnative.quesionview.LinkWordQuestion;
import com.solsabex.live.utils.QuestionUtils;
import com.solsabex.live.utils.Utils;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hooks this screen's views, answer storage and submit payload into the question-playing flow of
 * PlayNativeFragment. It also handles clicks on the back and answer-card buttons.
 */
public class PlayHomeworkFragment extends PlayNativeFragment implements View.OnClickListener {
    /**
     * Tag for this class's debug logs; a few calls log under the fixed tag "qifa" instead.
     */
    private static final String logTag = PlayHomeworkFragment.class.getSimpleName();

    /**
     * 作业详情数据
     */
    private HomeWorkDetailInfo homeWorkDetailInfo;

    /**
     * 上一题按钮
     */
    private TextView previewText;
    /**
     * Separator shown and hidden together with the previous-question button in updateNextButton.
     */
    private View divideView;
    private TextView progressText;//答题进度
    private TextView answerCardButton;//答题卡
    private View backButton;//返回按钮
    private TextView questionTypeText;//题型

    /**
     * 学生题目作答恢复对象
     */
    private RestoreHomeworkInfo restoreHomeworkInfo;
    /**
     * Looked up in onViewCreatedImpl and used to read, create and delete the local answer record.
     */
    protected QuestionRestoreService restoreService;//题目作答恢复服务

    /**
     * 线上作答提交对象
     */
    private OnlineQuestionInfo onlineQuestionInfo;

    /**
     * 消息处理
     */
    private Handler homeWorkHandler = null;

    //全部题目
    private List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();

    /**
     * 权限申请
     */
    private  PermissionService permissionService;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.layout_aiclass_play_homework, null);
    }

    @Override
    public void onViewCreatedImpl(View root, Bundle savedInstanceState) {
        super.onViewCreatedImpl(root, savedInstanceState);

        // Must use the same key that startHomework writes.
        homeWorkDetailInfo = (HomeWorkDetailInfo) getArguments().getSerializable("bundle_args_question_info");
        restoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");

        previewText = root.findViewById(R.id.tv_play_common_preview);
        divideView = root.findViewById(R.id.divide);
        progressText = root.findViewById(R.id.tv_play_homework_progress);
        answerCardButton = root.findViewById(R.id.homework_answer_card);
        backButton = root.findViewById(R.id.ib_play_homework_back);
        questionTypeText = root.findViewById(R.id.question_type);
        backButton.setOnClickListener(this);
        answerCardButton.setOnClickListener(this);
        previewText.setOnClickListener(buttonClickListener);

        // Started before any answer can be saved, because saveRestoreAnswer posts to this handler
        // and onDestroyImpl quits its looper.
        HandlerThread homeWorkThread = new HandlerThread("handler_homework");
        homeWorkThread.start();
        homeWorkHandler = new Handler(homeWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleHomeworkMessage(msg);
            }
        };
        LogUtil.debug(logTag,"HomeWorkDetailInfo: "+homeWorkDetailInfo);
        // Must run before restoreAnswers, which looks up stored question ids in questionList; if
        // the order were swapped, every stored answer would be skipped as unknown.
        initQuestionList(homeWorkDetailInfo);
        int curIndex = restoreAnswers();
        // Starts at the index restoreAnswers returned; with 3 stored answers out of 10 questions,
        // the 4th question (index 3) is shown first.
        loadQuestions(curIndex, questionList);
        //权限获取成功初始化评测服务

       permissionService =(com.cyvorio.rc.commons.services.permission.PermissionService)getContext().getSystemService("service_permission") ;
        if(permissionService.hasPermission(PlayHomeworkFragment.this, Manifest.permission.RECORD_AUDIO)){
            OralEvalServiceHelper.getInstance().initEvalServices(getActivity());
        }else {
            showRecordPermissionTip();
        }
        // Shown as 1-based: curIndex 3 shows position 4 of questionList.size().
        updateProgress(curIndex + 1, questionList.size());

    }

    //显示录音权限提示
    private void showRecordPermissionTip(){
        // Built inside a UiThreadHandler post so the dialog is created on the UI thread.
        // Confirming only initializes the eval services; nothing here asks for the permission.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                TipConfirmDialog confirmDialog = (TipConfirmDialog) FrameDialog.createCompactDialog(getActivity(), TipConfirmDialog.class, 30);
                confirmDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
                confirmDialog.setConfirmListener(new TipConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        OralEvalServiceHelper.getInstance().initEvalServices(getActivity());
                    }
                });
                confirmDialog.setContent("回答题目需要使用录音权限");
                confirmDialog.show(PlayHomeworkFragment.this);



            }
        });
    }



    /**
     * Runs on the homework thread. Only what == 1 is handled; it writes the merged record to
     * storage. Other message codes are ignored.
     */
    private void handleHomeworkMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (restoreHomeworkInfo != null) {
                    //保存学生作答恢复 答题记录（本地)
                    restoreHomeworkInfo.save();
                }
                break;
        }
    }

    /**
     * 恢复题目作答情况(仅针对非订正型作业,本地作答记录)
     *
     * @return 当前题目
     */
    private int restoreAnswers() {

        if (isRevision()) {
            //订正作业
            return 0;
        }
        int curIndex = 0;

        //取作答恢复对象数据（本地作答)
        restoreHomeworkInfo = restoreService.getRestoreInfo("submitHomework", homeWorkDetailInfo.homeworkId+Utils.getCurrentAccount());
        if(onlineQuestionInfo==null){
            onlineQuestionInfo = new OnlineQuestionInfo();
            onlineQuestionInfo.homeworkId =homeWorkDetailInfo.homeworkId+"";
        }
        if(restoreHomeworkInfo==null){
            restoreHomeworkInfo = restoreService.createRestoreInfo("submitHomework", onlineQuestionInfo, true);
            restoreHomeworkInfo.homeworkIdWithToken = restoreHomeworkInfo.homeworkId+Utils.getCurrentAccount();
        }
        List<RestoreAnswerInfo> list = restoreHomeworkInfo.answerList;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RestoreAnswerInfo answerInfo = list.get(i);
                String answer = answerInfo.answer;
                int questionIndex = findQuestionIndex(answerInfo.questionId);
                // Records for ids not in this homework are skipped, but they still count in
                // answerCount below.
                if (questionIndex < 0) {
                    continue;
                }
                questionList.get(questionIndex).studentAnswer = answer;
                questionList.get(questionIndex).isRight = answerInfo.isRight ? 1 : 0;
                answers.put(answerInfo.questionId, answer);
            }
            int answerCount = list.size();
            curIndex = answerCount;
            //当所有题都有解题数据（已经作答），就直接跳转到最后一题
            if (answerCount == questionList.size() && answerCount > 0) {
                curIndex = answerCount - 1;
            }
        }
        return curIndex;
    }

    /**
     * 根据id查索引（questionId）
     *
     * @param questionId
     * @return 题索引
     */
    private int findQuestionIndex(String questionId) {
        // TextUtils.equals treats two nulls as equal. When no question has this id, the method
        // returns -1.
        for (int i = 0; i < questionList.size(); i++) {
            if (TextUtils.equals(questionId, questionList.get(i).questionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 本地答案保存（单数保存)
     *
     * @param index
     * @param answer
     * @param isRight
     */
    @Override
    protected boolean saveAnswer(int index, String answer, boolean isRight) {
        super.saveAnswer(index, answer, isRight);
        if (!isRevision()) {
            //非订正型
            QuestionInfo info = getQuestion(index);
            if (!TextUtils.isEmpty(answer)) {
                info.studentAnswer = answer;
                info.isRight = isRight ? 1 : 0;
            }
            if (info != null) {
                saveRestoreAnswer(info);
            }
        }
        return false;
    }

    /**
     * 是否为订正型作业
     */
    private boolean isRevision() {
        // Only the value 1 means revision; any other value takes the normal path with restore,
        // local saving and stats.
        return homeWorkDetailInfo.isRevision == 1;
    }

    /**
     * 本地作答记录保存（单数据保存)
     */
    private void saveRestoreAnswer(QuestionInfo info) {
        if (restoreHomeworkInfo != null && info != null) {
            RestoreAnswerInfo answerInfo = new RestoreAnswerInfo();
            answerInfo.questionId = info.questionId;

            //朗读/跟读兼容处理
            if (info.showType == 523 || info.showType == 524) {//处理语音返回格式，只保存data部分
                answerInfo.answer = info.studentAnswer;
                try {
                    JSONObject answerJSON = new JSONObject(info.studentAnswer).optJSONObject("data");
                    if (answerJSON != null) {
                        answerInfo.answer = answerJSON.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                answerInfo.answer = info.studentAnswer;
            }


            answerInfo.isRight = info.isRight == 1 ? true : false;
            // Records the converted question type along with the answer.
            answerInfo.questionType = QuestionUtils.convertShowType(info.showType);
            //外部作答恢复数据存储到本地
            restoreHomeworkInfo.mergeAnswer(answerInfo);
            homeWorkHandler.removeMessages(1);
            homeWorkHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 提交作业答案
     */
    @Override
    public BaseObject onProcess(int actionType, int pageNo, Object... objects) {
        DataAcquirer<AIBaseObject> dataAcquirer = new DataAcquirer<AIBaseObject>();

        String url = AIClassOnlineServices.getSubmitHomeworkUrl();
        JSONObject answer = buildSubmitJson();
        LogUtil.debug("qifa","answer.toString(): "+answer.toString());
        AIBaseObject object = dataAcquirer.post(url, answer.toString(), new AIBaseObject());

        return object;
    }

    /**
     * 提交成功回调
     */
    @Override
    public void onGet(int actionType, int pageNo, BaseObject baseObject, Object... objects) {
        super.onGet(actionType, pageNo, baseObject, objects);
        if (!isRevision()) {
            if (playListener != null) {
                playListener.onPlayResult(getArguments(), baseObject);
            }
            //清除本地存储作答记录
            homeWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (restoreService != null) {
                        restoreService.removeRestoreInfo("submitHomework", homeWorkDetailInfo.homeworkId+Utils.getCurrentAccount());
                    }
                }
            });
            openHomeworkDetail();
            //提交成功统计
            StatLogBean logBean = new StatLogBean();
            logBean.subType = LogConstant.HOMEWORK_SUBMIT;
            logBean.status = 0;
            logBean.reason = "";
            logBean.statId = homeWorkDetailInfo.homeworkId + "";
            LogUtils.sendStat(getContext(), logBean);
        }

        notifyFriendsDataChange();
        UiThreadHandler.post(() -> finishFragment());
    }

    private void finishFragment(){
        finish();
    }


    /**
     * 打开作业详情
     */
    private void openHomeworkDetail() {
        HomeWorkDetailFragment.showFragment(this, String.valueOf(homeWorkDetailInfo.homeworkId));
    }

    @Override
    public void onFail(int actionType, int pageNo, BaseObject baseObject, Object... objects) {
        super.onFail(actionType, pageNo, baseObject, objects);

        LogUtil.debug(logTag, "result: " + baseObject);
        if (!isRevision()) {
            //提交失败统计
            StatLogBean logBean = new StatLogBean();
            logBean.subType = LogConstant.HOMEWORK_SUBMIT;
            logBean.status = 1;
            logBean.reason = LogConstant.SUBMIT_FAILED;
            logBean.statId = homeWorkDetailInfo.homeworkId + "";
            LogUtils.sendStat(getContext(), logBean);
        }
    }

    /**
     * 构建json数据
     */
    private JSONObject buildSubmitJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("homeworkId", homeWorkDetailInfo.homeworkId);
            json.put("isRevision", homeWorkDetailInfo.isRevision);

            JSONArray array = new JSONArray();
            for (QuestionInfo question : questionList) {
                //口语题答案格式和之前的不一样
                if((question.showType==524||question.showType==523) && !TextUtils.isEmpty(question.studentAnswer)){
                    JSONObject jsonObject = new JSONObject(question.studentAnswer);
                    JSONObject idata;
                    if(jsonObject.optJSONObject("data")!=null){
                        idata = jsonObject.optJSONObject("data");
                    }else{
                        idata =  jsonObject;
                    }
                    array.put(idata);
                }else {
                    JSONObject data = new JSONObject();
                    // Types 534, 25 and 75 count as a single blank: blankRight is the 0/1 isRight
                    // value and blankTotal is 1.
                    if (question.showType == 534) {
                        //连连看
                        data.put("answer", question.studentAnswer);
                        data.put("blankRight", question.isRight);
                        data.put("blankTotal", 1);
                    } else if (question.showType == 25) {
                        //判断题
                        data.put("answer", question.studentAnswer + "");
                        data.put("blankRight", question.isRight);
                        data.put("blankTotal", 1);
                    } else if (question.showType == 535) {
                        //汉译英
                        data.put("answer", question.studentAnswer);
                        // For 535, 21 and the default branch, blankRight and blankTotal are
                        // counted by SubmitQuestionInfo from the student answer and the reference
                        // answer. Only the answer formatting differs: raw for 535, choice format
                        // for 21, blank format otherwise.
                        int rightBlank = SubmitQuestionInfo.getRightAnswerCount(question.studentAnswer, question.answer);
                        int blankTotal = SubmitQuestionInfo.getTotalAnswerCount(question.answer);
                        data.put("blankRight", rightBlank);
                        data.put("blankTotal", blankTotal);
                    } else if (question.showType == 21) {

                        //选择题
                        //selectAnswer 的格式和填空的一样,选择题提交answer的格式需要做处理
                        data.put("answer", SubmitQuestionInfo.formatChoiceUserAnswer(question.studentAnswer));

                        int rightBlank = SubmitQuestionInfo.getRightAnswerCount(question.studentAnswer, question.answer);
                        int blankTotal = SubmitQuestionInfo.getTotalAnswerCount(question.answer);
                        data.put("blankRight", rightBlank);
                        data.put("blankTotal", blankTotal);
                    } else if (question.showType == 75) {
                        //主观题
                        data.put("answer", question.studentAnswer);
                        data.put("blankRight", question.isRight);
                        data.put("blankTotal", 1);
                    } else {
                        data.put("answer", SubmitQuestionInfo.formatBlankUserAnswer(question.studentAnswer));

                        int rightBlank = SubmitQuestionInfo.getRightAnswerCount(question.studentAnswer, question.answer);
                        int blankTotal = SubmitQuestionInfo.getTotalAnswerCount(question.answer);
                        data.put("blankRight", rightBlank);
                        data.put("blankTotal", blankTotal);
                    }
                    data.put("showType", question.showType);
                    data.put("isRight", question.isRight);
                    // questionId is sent as an integer, so ids are expected to be numeric strings.
                    data.put("questionId", Integer.parseInt(question.questionId));
                    data.put("difficulty", question.difficulty);
                    // Always sent as not timed out.
                    data.put("isTimeout", 0);
                    data.put("timeUsed", question.timeUsed);
                    array.put(data);
                }
            }


            json.put("questionList", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 加载数据
     *
     * @param loadData
     */
    private void initQuestionList(HomeWorkDetailInfo loadData) {
        // A null argument or a null list keeps the current questionList.
        if (loadData !=null&&loadData.questionList != null) {
            questionList = loadData.questionList;
        }
    }

    /**
     * 题目进度刷新
     *
     * @param currentIndex
     * @param total
     */
    private void updateProgress(int currentIndex, int total) {
        // Takes a 1-based position; the layout comes from the question_index string resource.
        progressText.setText(getString(R.string.question_index, currentIndex, total));
    }

    /**
     * 作业点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back broadcasts action_exit_live first. A revision then finishes at once; otherwise the
        // play listener decides what happens next. The answer-card button opens the same dialog as
        // onFinish.
        int id = v.getId();
        if (id == R.id.ib_play_homework_back) {//退出
            MsgCenter.sendLocalBroadcast(new Intent("action_exit_live"));
            if (isRevision()) {//是否订正型
                finish();
            } else {
                if (playListener != null) {
                    playListener.onPlayComplete();
                }
            }
        } else if (id == R.id.homework_answer_card) {//答题卡
            showAnswerCard();
        }
    }

    /**
     * 上一个按钮的点击事件
     */
    @Override
    protected void onPreviousClicked() {
        // For voice questions, a true result from submit() means the view handled the step itself,
        // so nothing is saved and the index stays. When it returns false, and for all other types,
        // the current answer is saved before moving back.
        QuestionInfo question = getQuestion(mCurrentIndex);
        if (question.showType == 524 || question.showType == 523) {
            if (questionView.submit()) {
            } else {
                String answer = questionView.getAnswer();
                boolean isRight = questionView.isPassed();
                saveAnswer(mCurrentIndex, answer, isRight);
                goToPreviousQuestion();
            }
        } else {
            String answer = questionView.getAnswer();
            boolean isRight = questionView.isPassed();
            saveAnswer(mCurrentIndex, answer, isRight);
            goToPreviousQuestion();
        }
    }

    /**
     * 下一个按钮的点击事件
     */
    @Override
    protected void onNextClicked() {
        // reset() runs before the answer is read. Voice types, and any view that is a
        // BasicQuestionView, call submit(); the later call's result wins. A true result keeps the
        // student on this question. Any exception falls back to advanceOrFinish, so a failing view
        // cannot block moving forward.
        if (questionView != null) {
            try {
                questionView.reset();
                String answer = questionView.getAnswer();
                boolean isRight = questionView.isPassed();
                boolean isHandWrite = saveAnswer(mCurrentIndex, answer, isRight);
                QuestionInfo question = getQuestion(mCurrentIndex);
                boolean isSubjectOrVoice = false;
                if (question.showType == 524 || question.showType == 523) {
                    isSubjectOrVoice = questionView.submit();
                }
                if (questionView instanceof BasicQuestionView) {
                    isSubjectOrVoice = questionView.submit();
                }
                if (isHandWrite || isSubjectOrVoice) {
                    return;
                } else {
                    advanceOrFinish();
                }
            } catch (Exception e) {
                advanceOrFinish();
            }

        }
    }

    /**
     * 进入下一个问题或者结束作业
     */
    @Override
    protected void advanceOrFinish() {
        // Copies a non-empty answer and its 0/1 correctness onto the current question before the
        // parent advances. For voice types only the "data" object is kept, and a JSONException
        // leaves studentAnswer as it was. An empty answer leaves the question unchanged.
        String answer = questionView.getAnswer();
        boolean isRight = questionView.isPassed();
        int isRightInt = isRight ? 1 : 0;
        QuestionInfo question = getQuestion(mCurrentIndex);
        if (!TextUtils.isEmpty(answer)) {
            if (question.showType == 523 || question.showType == 524) {
                try {
                    question.studentAnswer = new JSONObject(answer).optJSONObject("data").toString();
                    LogUtil.debug("qifa", "voice answer: " + question.studentAnswer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                question.studentAnswer = answer;
            }

            question.isRight = isRightInt;
        }
        super.advanceOrFinish();
    }

    /**
     * 动态作业结束（提交）
     */
    @Override
    protected void onFinish(boolean isSubmit) {
        // The isSubmit flag is ignored. Finishing always opens the answer card, and submission is
        // started from there.
        showAnswerCard();
    }

    /**
     * 统计已经回答的题目个数
     */
    private int countAnsweredQuestions() {
        // Counted with QuestionUtils.hasStudentAnswer; the answer card compares this to the
        // question count to allow submission.
        int count = 0;
        for (QuestionInfo info : questionList) {
            if (QuestionUtils.hasStudentAnswer(info)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        LogUtil.debug(logTag, "-----onDestroyImpl-----");
        // Quitting the looper safely lets messages that are already due run first, so a pending
        // record save can still complete.
        cancelCheckMessage();
        if (homeWorkHandler != null) {
            homeWorkHandler.getLooper().quitSafely();
        }
    }

    @Override
    protected void postCheckMessage() {
        //作业中无需处理
    }

    /**
     * 创建试题view 主要由类型决定
     */
    @Override
    protected IQuestionView createQuestionView(QuestionInfo info) {

        // Maps showType to a view class. bindQuestionView later casts by the same showType, so a
        // new type must be added to both places. 523 and 524 share the speaking view, and any
        // unlisted type uses BasicQuestionView.
        switch (info.showType){
            case 21:
                return new ChoiceQuestionView(getContext(), paragraphStyle);
            case 75://主观题
                return new SubjectQuestionView(getActivity(),this);
            case 523:///语音
            case 524:///跟读
                return new HwEnSpeakQuestion(getActivity());
            case 534:
                return new LinkWordQuestion(getContext());
            case 535:
                return new EnSpellQuestion(getContext());
            default:
                return new BasicQuestionView(getContext(), paragraphStyle);
        }
    }

    /**
     * 创建键盘view
     */
    @Override
    protected IKeyBoardView createKeyBoard(int keyBoardType, QuestionInfo info) {
        // Converts the question into the commons QuestionInfo that KeyBoardFactory expects,
        // carrying the blank answers, converted type and real choices.
        com.cyvorio.rc.commons.bean.QuestionInfo question = new com.cyvorio.rc.commons.bean.QuestionInfo();
        question.blankAnswers = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(info.answer);
        question.questionType = QuestionUtils.convertShowType(info.showType);
        question.choices = SubmitQuestionInfo.getRealChoices(info.itemList);
        IKeyBoardView keyBoard = KeyBoardFactory.getInstance().createKeyBoard(getContext(), keyBoardType, question);
        return keyBoard;
    }

    /**
     * 题目绑定
     *
     * @param questionView
     * @param questionInfo
     */
    @Override
    protected void bindQuestionView(IQuestionView questionView, final QuestionInfo questionInfo) {
        // A null container means nothing is bound. The container is cleared so only one question
        // view is present at a time.
        if (questionContainer == null)
            return;
            questionContainer.removeAllViews();
        final View view;
        boolean matchParent = false;

        // For 534/535 and 523/524, an existing keyboard is embedded into the question view and the
        // view fills the container; other types wrap content.
        if(questionInfo.showType==535||questionInfo.showType==534){
            matchParent = true;

            if(keyBoardView != null){
                questionView.addQuestionView(keyBoardView.getView());

            }
            view = questionView.showQuestion(questionInfo);

        }else if(questionInfo.showType==523||questionInfo.showType==524){
            matchParent = true;

            if(keyBoardView != null){
                questionView.addQuestionView(keyBoardView.getView());
            }
            view = questionView.showQuestion(questionInfo);
        }
        else {
            if(questionInfo.showType==21){
                // These casts rely on createQuestionView having built ChoiceQuestionView for 21
                // and SubjectQuestionView for essay questions, and a BasicQuestionView for the
                // rest.
                view = ((ChoiceQuestionView)questionView).showQuestion(QuestionUtils.toPlayerChoiceView(questionInfo));
            }else {
                if(questionInfo.isEssay()){
                    view = ((SubjectQuestionView)questionView).showQuestion(questionInfo);
                }else {
                    view = ((BasicQuestionView)questionView).showQuestion(QuestionUtils.toPlayerBasicView(questionInfo));
                }
            }
        }
        if (view ==null) {
            return;
        }
        // Schedules one redraw 200 ms after binding.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        }, 200);
        view.setId(R.id.common_id_question);
        //根据类型设定题目view 参数
        RelativeLayout.LayoutParams params = null;
        if (matchParent) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // Both branches use the same order of precedence: an image answer, which is copied into
        // studentAnswer, then studentAnswer, then the restored entry in the inherited answers map.
        if(isRevision()){

            if(!TextUtils.isEmpty(questionInfo.studentImageAnswer)){
                questionInfo.studentAnswer = questionInfo.studentImageAnswer;
                questionView.setAnswer(questionInfo.studentAnswer);
            }else if(!TextUtils.isEmpty(questionInfo.studentAnswer)){
                questionView.setAnswer(questionInfo.studentAnswer);
            }else {
                questionView.setAnswer(answers.get(questionInfo.questionId));
            }
        }
        else {
            if(!TextUtils.isEmpty(questionInfo.studentImageAnswer)){
                questionInfo.studentAnswer = questionInfo.studentImageAnswer;
                questionView.setAnswer(questionInfo.studentAnswer);
            }else if(!TextUtils.isEmpty(questionInfo.studentAnswer)){
                questionView.setAnswer(questionInfo.studentAnswer);
            }else {
                questionView.setAnswer(answers.get(questionInfo.questionId));
            }

        }
        //将试题view添加到container中
        questionContainer.addView(view, params);

    }


    @Override
    protected void updateNextButton(QuestionInfo info, boolean isAnswered) {
        // On the last question an answered state shows the finish label; everywhere an unanswered
        // state shows the next-blank label. With 5 questions, index 4 answered shows the finish
        // label and progress 5 of 5. The previous button and its separator appear from index 1 on.
        if (mCurrentIndex == questions.size() - 1) {
            nextButton.setText(isAnswered ? "完成" : "下一空");
        } else {
            nextButton.setText(isAnswered ? "下一题" : "下一空");
        }
        if (mCurrentIndex >= 1) {
            previewText.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
        } else {
            previewText.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
        }
        updateProgress(mCurrentIndex+1,questionList.size());
        updateQuestionTypeLabel(info);
    }

    /**
     * 更新题型
     */
    private void updateQuestionTypeLabel(QuestionInfo info) {
        // Types without a case here, including 534 and 535, get an empty label.
        String text = "";
        switch (info.showType){
            case 25:
                text = "判断题";
                break;
            case 75:
                text = "主观题";
                break;
            case 21:
                text = "选择题";
                break;
            case 20:
                text = "填空题";
                break;

            case 523://语音
            case 524://跟读
                text = "语音题";
                break;
        }
        questionTypeText.setText(text);
    }

    /**
     * 打开答题卡
     */
    private void showAnswerCard() {
        // Outside touches cannot dismiss the card. Submit starts loadDefaultData(2) only when
        // every question has an answer; otherwise a toast asks the student to finish. Tapping a
        // question updates the progress and jumps to that question.
        HomeworkAnswerCardDialog homeworkAnswerCardDialog = (HomeworkAnswerCardDialog) FrameDialog.createBottomDialog(getActivity(), HomeworkAnswerCardDialog.class, 0);
        homeworkAnswerCardDialog.setCanceledOnTouchOutside(false);
        homeworkAnswerCardDialog.setQuestionData(questionList, new HomeworkAnswerCardDialog.OnCallBack() {

            @Override
            public void onSubmit() {
                if (countAnsweredQuestions() == questionList.size()) {
                    loadDefaultData(2);
                } else {
                    ToastUtils.showLongToast(getActivity(),"您还有题目未完成");
                }
            }

            @Override
            public void onQuestionClick(int index) {
                updateProgress(index + 1, questionList.size());
                showQuestion(index);
            }
        });
        homeworkAnswerCardDialog.show(this);
    }

    /**
     * 输入位置变化时刷新按钮、题型和键盘
     */
    @Override
    protected IQuestionView.IndexChangeListener getIndexListener() {
        // Called when the input position inside a question changes. It updates the sub-index and
        // button, and then rebuilds the keyboard for the new blank.
        return new IQuestionView.IndexChangeListener() {

            @Override
            public void onIndexChanged(int index, int ind2, boolean isAnswered) {
                // Ignores index changes that arrive while mCurrentIndex is past the last question.
                if(mCurrentIndex>=questions.size()){
                    return;
                }
                LogUtil.debug("qifa","index: "+index);
                mSubIndex = ind2;
                QuestionInfo currentQuestion = getCurrentQuestion(mCurrentIndex, ind2);
                updateNextButton(currentQuestion, isAnswered);
                // Index -1 clears the keyboard and resets keyBoardType to 0, which is not one of
                // the mixed types in usesMixKeyBoard.
                if (index == -1) {

                    keyBoardContainer.removeAllViews();
                    keyBoardType = 0;
                    return;
                }

                com.cyvorio.rc.commons.bean.QuestionInfo question = new com.cyvorio.rc.commons.bean.QuestionInfo();
                question.blankAnswers = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(currentQuestion.answer);
                question.questionType = QuestionUtils.convertShowType(currentQuestion.showType);
                // The keyboard type is chosen for the blank at this index from the question's
                // answers and converted type.
                keyBoardType = KeyBoardFactory.getInstance().getKeyBoardTypeAt(question, index);
                keyBoardContainer.removeAllViews();
                keyBoardView = createKeyBoard(keyBoardType, currentQuestion);
                if (keyBoardView != null) {
                    keyBoardView.setKeyDownListener(keyDownListener);

                    View keyBoard = keyBoardView.getView();
                    // When isQuestionComplete() is true, the keyboard is embedded in the question
                    // view. Otherwise it sits in keyBoardContainer at full width and wrap-content
                    // height.
                    if(isQuestionComplete()){
                        questionView.addQuestionView(keyBoard);
                    }else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        keyBoardContainer.addView(keyBoard,params);
                    }
                }
            }
        };
    }

    @Override
    protected boolean usesMixKeyBoard() {
        // Returns true only for keyboard types 1, 5, 8, 10, 11, 12, 13 and 18.
        return (keyBoardType == 5) ||
                (keyBoardType == 1)
                || (keyBoardType == 10)
                || (keyBoardType == 8)
                || (keyBoardType == 11)
                || (keyBoardType == 12)
                || (keyBoardType == 13)
                || (keyBoardType == 18);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the subjective question view. Other views never receive
        // them.
        if(questionView !=null&&questionView instanceof SubjectQuestionView){
            ((SubjectQuestionView)questionView).onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 启动动态作业
     *
     * @param baseUIFragment
     * @param homeWorkDetailInfo
     */
    public static void startHomework(BaseUIFragment baseUIFragment, HomeWorkDetailInfo homeWorkDetailInfo) {
        // Returns without action when there is no fragment or activity to host the new one. The
        // detail info is passed under the key that onViewCreatedImpl reads.
        if (baseUIFragment == null || baseUIFragment.getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("bundle_args_question_info", homeWorkDetailInfo);

        PlayHomeworkFragment fragment = BaseUIFragment.newFragment(baseUIFragment.getActivity(), PlayHomeworkFragment.class);
        fragment.setArguments(args);
        baseUIFragment.showFragment(fragment);
    }
}
