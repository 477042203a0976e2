/*
 * Submits the answers of a final-sprint question set as one JSON post and hands the server's reply
 * back to the parent exercise flow. When the view is created, public fields marked with
 * @AttachViewId are filled with their views before the parent setup runs. A request with id 0
 * builds the body from the question list and the parent's per-question answer and time maps, picks
 * a math or general submit URL by subjectType, and posts it. The reply comes back through onGet,
 * which copies subjectType onto the result and passes it on. Other request ids go to the parent
 * unchanged.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.bean.OnlineFinalSprintQuestionInfo;
import com.cyvorio.exercise.bean.OnlineFinalSprintResultInfo;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayFinalSprintFragment extends PlayExerciseFragment {
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Runs before the parent setup, so the parent already sees the bound view fields.
        shuffleChoices();
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle arguments = getArguments();

    }

    @Override
    public BaseObject onProcess(int id, int type, Object... params) {

        // 提交答案
        if (id == 0) {
            // Defaults to false when no flag is passed, for example when params is empty or its
            // first item is null.
            boolean isStringAnswerRight = false;
            if (params != null && params.length > 0 && params[0] != null) {
                // params[0] must be a Boolean here, or the cast throws.
                boolean isRight = (Boolean) params[0];
                isStringAnswerRight = isRight;
            }

            String answerJson = buildAnswerJson(isStringAnswerRight);
            // An empty body means buildAnswerJson failed; returning null skips the post.
            if (TextUtils.isEmpty(answerJson)) {
                return null;
            }

            String url = updateSlashCellState();
            DataAcquirer<OnlineFinalSprintResultInfo> dataAcquirer = new DataAcquirer<OnlineFinalSprintResultInfo>();
            OnlineFinalSprintResultInfo info = new OnlineFinalSprintResultInfo();
            return dataAcquirer.post(url, answerJson, info);
        } else {
            return super.onProcess(id, type, params);
        }
    }

    @Override
    public void onGet(int id, int type, BaseObject result, Object... params) {
        if (id != 0) {
            super.onGet(id, type, result, params);
            return;
        }
        // Only id 0 reaches here, and its result is the OnlineFinalSprintResultInfo posted by
        // onProcess; subjectType is copied into its wrongCount before it is passed on.
        showContent();
        ((OnlineFinalSprintResultInfo) result).wrongCount = subjectType;
        notifyResult(result);
    }

    @Override
    protected String updateSlashCellState() {
        // subjectType 0 selects the math submit URL; any other value uses the general one.
        if (subjectType == 0){
            return OnlineServices.getTerminalSprintMathSubmitUrl();
        }else {
            return OnlineServices.getTerminalSprintSubmitUrl();
        }
    }

    /**
     * 为带有 @AttachViewId 注解的公有字段绑定对应的 View
     */
    private void shuffleChoices() {
        // Any reflection failure, such as a field whose type does not accept the found view, is
        // printed and the remaining fields are skipped.
        try {
            // 找到framgent对应的class文件
            Class clazz = getClass();
            // 返回Class对象的公有字段。
            Field[] fields = clazz.getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                // 判断field是否被 @AttachViewId 注解
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    // 获取该 field 被 @AttachViewId 注解的注解对象
                    Annotation annotation = field.getAnnotation(AttachViewId.class);
                    // 获取注解类对象的注解属性值
                    int id = ((AttachViewId) annotation).value();
                    // Ids of 0 or below are ignored, leaving the field as it is.
                    if (id > 0) {
                        // getFields returns only public fields, including inherited ones, so only
                        // annotated public fields are bound.
                        field.setAccessible(true);
                        field.set(this, getView().findViewById(id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String buildAnswerJson(boolean isRight) {
        try {
            // The cast assumes the parent's questionInfo holds final-sprint data; any other type
            // throws and the method returns an empty string.
            OnlineFinalSprintQuestionInfo questionListInfo = (OnlineFinalSprintQuestionInfo) questionInfo;
            JSONObject postBody = OnlineServices.getDeviceInfoJson();

            // 构建题目信息
            JSONArray questionsJson = new JSONArray();

            if (questionListInfo != null) {
                if (questionListInfo.questionList != null) {
                    // One entry per question in list order; unanswered questions still get an
                    // entry.
                    for (int i = 0; i < questionListInfo.questionList.size(); i++) {
                        QuestionInfo question = questionListInfo.questionList.get(i);
                        String id = question.questionId;
                        Long answerTime = answerTimes.get(id);
                        String answerContent = answers.get(id);
                        // A missing answer is sent as an empty string and a missing time as 0, so
                        // a question with no recorded time posts spendTime 0.
                        if (TextUtils.isEmpty(answerContent)) {
                            answerContent = "";
                        }

                        if (answerTime == null) {
                            answerTime = 0l;
                        }

                        JSONObject questionJson = new JSONObject();
                        questionJson.put("questionId", id);
                        questionJson.put("answer", answerContent);
                        questionJson.put("redoAnswerID", question.redoAnswerId == null ? "" : question.redoAnswerId);
                        questionJson.put("spendTime", answerTime);
                        questionsJson.put(questionJson);
                    }
                }
            }

            // If questionListInfo is null these reads throw, the catch prints it and the method
            // returns an empty string.
            postBody.put("courseSectionId", questionListInfo.courseSectionId);
            postBody.put("cardId", questionListInfo.cardId);
            postBody.put("stage", questionListInfo.stage);
            postBody.put("chapterId", questionListInfo.chapterId);
            postBody.put("subject", questionListInfo.subject);
            postBody.put("version", VersionUtils.getAppVersion(BaseApp.getAppContext()));
            postBody.put("answerList", questionsJson);
            return postBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; onProcess treats this empty string as a reason not to
        // post.
        return "";
    }

}
