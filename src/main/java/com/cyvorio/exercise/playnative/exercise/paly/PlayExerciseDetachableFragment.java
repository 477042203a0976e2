/*
 * Multi-step exercise screen on PlayExerciseFragment. It binds annotated public view fields and
 * then runs the parent's setup. On a type 0 onProcess request, it builds its own answer JSON and
 * posts it to the multiple steps submit URL. buildAnswerJson reads state kept by the parent
 * (questionInfo, answers, answerTimes, answerScores and courseSectionId) and fills defaults for
 * missing entries. Event types map to BoxLogUtils codes with no data map.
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
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayExerciseDetachableFragment extends PlayExerciseFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds the annotated view fields before the parent's setup runs; getView() must already
        // return the created view here.
        shuffleChoices();

        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public BaseObject onProcess(int type, int what, Object... params) {
        BaseObject object = null;

        switch (type) {
            case 0:
                // The overtime flag is taken from the first param when it is present and non-null,
                // and is false otherwise; a first param that is not a Boolean would fail the cast.
                boolean overtime = (params != null && params.length > 0 && params[0] != null) ? (boolean) params[0]:false;
                String jsonObj = null;
                // buildAnswerJson returns "" on any exception; in that case nothing is posted and
                // null is returned.
                if (!TextUtils.isEmpty(jsonObj = buildAnswerJson(overtime))) {
                    String url = updateSlashCellState();
                    DataAcquirer<OnlineExerciseSubmitResult> walkDataAcquirer = new DataAcquirer<OnlineExerciseSubmitResult>();
                    // Posts the JSON to the multiple steps URL, with a fresh
                    // OnlineExerciseSubmitResult as the result object.
                    object = walkDataAcquirer.post(url, jsonObj, new OnlineExerciseSubmitResult());
                }
                break;
            default:
                // Every type other than 0 is handled by the parent.
                object = super.onProcess(type, what, params);
                break;
        }

        return object;
    }

    @Override
    protected String updateSlashCellState(){
        return OnlineServices.getMultipleStepsSubmitUrl();
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        // Friend ids for the map and unit list pages, rebuilt on each call.
        String[] friendIds = new String[]{"exerciseDetachableMapFragment", "exerciseDetachableUnitListFragment"};
        return friendIds;
    }


    @Override
    protected void trackEvent(int type, Object... params) {

        // Types 1 to 5 and 7 each log one fixed code with a null data map; type 6 and any other
        // type log nothing.
        switch (type) {
            case 1:
                BoxLogUtils.log("smbu", null, false);
                break;
            case 2:
                BoxLogUtils.log("smbv", null, false);
                break;
            case 3:
                BoxLogUtils.log("smby", null, false);
                break;
            case 4:
                BoxLogUtils.log("smbz", null, false);
                break;

            case 5:
                BoxLogUtils.log("smbx", null, false);
                break;

            case 7:
                BoxLogUtils.log("smbw", null, false);
                break;
        }
    }

    /**
     * Overrides the parent to build this screen's own request body; the overtime flag is accepted
     * but not read here.
     */
    @Override
    protected String buildAnswerJson(boolean overtime) {
        try {
            // Starts from the device info object and adds courseSectionId, version and answerList
            // to it, so all four appear in the same top-level object.
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();

            // With no questionInfo or no question list, answerList is sent as an empty array, but
            // the body is still non-empty and gets posted.
            if (questionInfo != null && questionInfo.questionList != null) {
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    // This local variable shadows the questionInfo field, which is why the list is
                    // read through this.questionInfo.
                    QuestionInfo questionInfo = this.questionInfo.questionList.get(i);

                    String questionId = questionInfo.questionId;
                    Long spendTime = answerTimes.get(questionId);
                    String answer = answers.get(questionId);

                    // Missing entries get defaults. An unanswered question with no recorded time
                    // yields answer "" and spendTime 0, so every question in the list still
                    // produces one entry.
                    answer = TextUtils.isEmpty(answer) ? "" : answer;
                    spendTime = spendTime == null ? 0 : spendTime;

                    JSONObject jsonAnswer = new JSONObject();
                    Integer correctScore = answerScores.get(questionId);
                    // correctScore is written only when a score was recorded for this question, so
                    // the key can be absent from some entries.
                    if (correctScore != null) {
                        jsonAnswer.put("correctScore", correctScore);
                    }
                    jsonAnswer.put("questionId", questionId);
                    jsonAnswer.put("answer", answer);
                    // A null redoAnswerId is sent as an empty string, so the key is always
                    // present.
                    jsonAnswer.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
                    jsonAnswer.put("spendTime", spendTime);

                    jsonArray.put(jsonAnswer);
                }
            }

            jsonObject.put("courseSectionId", courseSectionId);
            jsonObject.put("version", VersionUtils.getVersion(BaseApp.getAppContext()));
            jsonObject.put("answerList", jsonArray);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 为选项添加ViewId
     */
    private void shuffleChoices() {
        try {
            // getFields sees only public fields, inherited ones included. Any exception stops the
            // loop, leaves later fields unbound and is only printed.
            Field[] fields = getClass().getFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    AttachViewId attachViewId = field.getAnnotation(AttachViewId.class);
                    int viewId = attachViewId.value();
                    // Ids of zero or below are skipped. Otherwise the field gets the found view,
                    // or null when the id is not in this view tree.
                    if (viewId > 0) {
                        field.setAccessible(true);
                        field.set(this, getView().findViewById(viewId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
