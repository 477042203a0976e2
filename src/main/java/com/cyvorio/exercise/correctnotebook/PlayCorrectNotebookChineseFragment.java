/*
 * Submits the answers of a Chinese correct-notebook session. On action 0, onProcess has
 * buildAnswerJson turn the inherited questionInfo, answers, answerTimes and extraInfo into one
 * JSON body, posts it to the URL from updateSlashCellState and returns the parsed
 * OnlineCorrectNotebookSubmitResult. Every other action goes to the parent class. Before the
 * parent's view setup runs, showExitDialog fills @AttachViewId fields by reflection, and
 * logStatistics sends event logs tagged with the pay status.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.correctnotebook.bean.OnlineCorrectNotebookSubmitResult;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayCorrectNotebookChineseFragment extends PlayCorrectNotebookFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle paramBundle) {
        // Binding runs before super.onViewCreatedImpl, so the annotated fields are already set
        // when the parent's setup runs.
        showExitDialog();
        super.onViewCreatedImpl(view, paramBundle);
    }


    @Override
    public BaseObject onProcess(int action, int subCode, Object... objects) {

        BaseObject baseObject = null;

        // Action 0 is the submit. If objects[0] is present it must be a Boolean and becomes
        // isEvaluating; if it is absent or null, isEvaluating is false.
        if (action == 0) {

            boolean isEvaluating = false;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                isEvaluating = (Boolean) objects[0];
            }

            String json = buildAnswerJson(isEvaluating);
            // buildAnswerJson returns an empty body after any exception; an empty body skips the
            // network call and makes onProcess return null.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            String baseUrl = updateSlashCellState();
            DataAcquirer<OnlineCorrectNotebookSubmitResult> dataAcquirer = new DataAcquirer<>();
            // Posts the JSON body and returns a fresh OnlineCorrectNotebookSubmitResult filled
            // from the response.
            baseObject = dataAcquirer.post(baseUrl, json, new OnlineCorrectNotebookSubmitResult());
        } else {
            baseObject = super.onProcess(action, subCode, objects);
        }
        return baseObject;
    }

    @Override
    protected String updateSlashCellState() {
        // Supplies the Chinese submit URL that onProcess posts to.
        return OnlineServices.getChineseCommitUrl();
    }


    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Returns the same three ids for any bundle; the bundle is not read.
        return new String[]{"correctNoteBookChineseDateList", "correctNotebookHomeFragment",
                "exerciseChineseSecondaryHomePage"};
    }

    @Override
    protected String buildAnswerJson(boolean isEvaluating) {
        try {
            // Starts from the device-info object, so the answer fields are added on top of it.
            JSONObject json = OnlineServices.getDeviceInfoJson();

            JSONArray answerList = new JSONArray();

            if (questionInfo != null && questionInfo.questionList != null) {
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    QuestionInfo info = questionInfo.questionList.get(i);

                    String questionId = info.questionId;
                    Long timeLong = answerTimes.get(questionId);
                    String answer = answers.get(questionId);

                    // A question with no stored answer or time is left out, except type 21, which
                    // is sent anyway. For type 21 a null answer or time drops that key, because
                    // JSONObject.put removes a key given null.
                    if (info.questionType != 21
                            && (answer == null || timeLong == null)) {
                        continue;
                    }
                    JSONObject answerItem = new JSONObject();
                    answerItem.put("questionId", questionId);
                    answerItem.put("questionID", questionId);
                    answerItem.put("isAdapt", info.isAdapt ? 1 : 0);
                    answerItem.put("type", info.questionType);
                    // Types 4, 6 and 22 store a JSON string as their answer and take the else
                    // branch, which sets "type" to 1. All other types send the raw answer with
                    // "type" 0. Either way the questionType written just above is overwritten.
                    if (info.questionType != 4 && info.questionType != 6 && info.questionType != 22) {
                        answerItem.put("answer", answer);
                        answerItem.put("type", 0);
                    } else {
                        answerItem.put("analysis", "");
                        // The stored answer must parse as a JSON object; if it doesn't, the
                        // exception reaches the outer catch and the whole body comes back empty.
                        JSONObject listenSatus = new JSONObject(answer);
                        answerItem.put("answer", listenSatus.optString("audioUrl"));

                        // colorNote is the MD5 of the question text with line breaks removed,
                        // followed by the answer's own colorNote.
                        answerItem.put("colorNote", MD5Util.getMD5(QuestionInfo.removeLineBreaks(info.shortQuestion)) + listenSatus.optString("colorNote"));
                        answerItem.put("appraise", listenSatus.optString("appraise"));
                        answerItem.put("answerStage", listenSatus.optInt("answerStage"));
                        // A nonzero scoreValue wins. For example, scoreValue 0 with audioScore 85
                        // sends 85, and scoreValue 3 sends 3 whatever audioScore is.
                        if (info.scoreValue == 0) {
                            answerItem.put("score", listenSatus.optInt("audioScore"));
                        } else {
                            answerItem.put("score", info.scoreValue);
                        }

                        answerItem.put("stepQuestionList", listenSatus.optJSONArray("stepQuestionList"));
                        answerItem.put("type", 1);
                        // spellScore is sent as the text form of its array, not as a nested array.
                        if (listenSatus.has("spellScore"))
                            answerItem.put("spellScore", listenSatus.optJSONArray("spellScore").toString());
                    }

                    answerItem.put("redoAnswerID", info.redoAnswerId == null ? "" : info.redoAnswerId);

                    answerItem.put("spendTime", timeLong);

                    // parentId is attached only when the parent question's type is 13, 36 or 44.
                    if (info.parentQuestion != null &&
                            (info.parentQuestion.questionType == 13
                                    || info.parentQuestion.questionType == 36
                                    || info.parentQuestion.questionType == 44)) {
                        answerItem.put("parentId", info.parentId);
                    }
                    answerList.put(answerItem);
                }
            }

            // homeworkID carries extraInfo while homeworkId carries the question set's id;
            // both keys are sent.
            json.put("homeworkID", extraInfo);
            json.put("answerList", answerList);
            json.put("homeworkId", questionInfo.homeworkId);
            json.put("version", VersionUtils.getVersion(BaseApp.getAppContext()));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; onProcess treats this empty string as nothing to
        // submit.
        return "";
    }

    @Override
    protected void logStatistics(int action, Object... objects) {
        HashMap<String, String> map = new HashMap<>();
        // An mPayStatus of -1 leaves status out. Any other value is shifted down by one, so 2 is
        // sent as "1".
        if (ExerciseHomePageFragment.mPayStatus != -1) {
            map.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        }
        // Only actions 3, 4 and 5 log an event; any other action builds the map and logs nothing.
        switch (action) {
            case 5:
                BoxLogUtils.logEvent("scb5", map, false);
                break;
            case 4:
                BoxLogUtils.logEvent("scb4", map, false);
                break;
            case 3:
                BoxLogUtils.logEvent("scb3", map, false);
                break;
        }
    }


    // Binds public fields annotated with @AttachViewId to their views.
    private void showExitDialog() {
        try {
            // getFields returns public fields only, inherited ones included, so annotated fields
            // that aren't public are never bound.
            Field[] fields = getClass().getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    int id = field.getAnnotation(AttachViewId.class).value();
                    // Ids of zero or below are skipped.
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, getView().findViewById(id));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, so later fields stay unbound, and the error is only
            // printed.
            e.printStackTrace();
        }
    }
}
