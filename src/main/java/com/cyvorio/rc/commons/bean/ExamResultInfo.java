/*
 * Reads an exam result reply into summary numbers and a filtered question list. parse lets
 * ThroughResultInfo read first, then takes the answer summary from data.answer and the question
 * list from data.examAnswerList. When stemInfoList is present, it numbers questions within each
 * stem group. showRightAnswer must be read before parseQuestions, which copies it onto every kept
 * question.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamResultInfo extends ThroughResultInfo implements Serializable {
    public boolean hasAnswer;
    public String text;
    public int reportStatus;
    public String title2;
    public String startTime;
    public String finishTime;
    public String rate2;
    public String jumpUrl;

    public int duration;
    public int questionNum;
    public int submitStudentNum;
    public int rightQuestionNum;
    public int totalScore;

    public boolean isResit;
    private boolean showRightAnswer;
    private String stemInfoListJson;
    public List<QuestionInfo> questionList;



    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                JSONObject answerObj = dataJson.optJSONObject("answer");
                if (answerObj != null) {
                    // hasAnswer is set only here, so it stays false when data has no answer
                    // object.
                    hasAnswer = true;

                    reportStatus=answerObj.optInt("reportStatus");
                    jumpUrl=answerObj.optString("jumpUrl");

                    title2=answerObj.optString("title");
                    startTime = answerObj.optString("startTime");
                    finishTime = answerObj.optString("finishTime");
                    duration = answerObj.optInt("duration");
                    questionNum = answerObj.optInt("questionNum");
                    submitStudentNum = answerObj.optInt("submitStudentNum");
                    rate2 = answerObj.optString("rate");
                    // rightRate, spendTime, userIntegral, box and levelUpgrade are inherited
                    // fields overwritten here.
                    rightRate = answerObj.optInt("rightRate");
                    spendTime = answerObj.optInt("spendTime");
                    userIntegral = answerObj.optInt("integral");
                    rightQuestionNum = answerObj.optInt("rightQuestionNum");
                    totalScore = answerObj.optInt("totalScore");
                    isResit = answerObj.optInt("isResit") == 1;
                    showRightAnswer = answerObj.optInt("showRightAnswer") == 1;
                    // has is true even for a non-object box value, in which case BoxInfo receives
                    // null.
                    if (answerObj.has("box")) {
                        box = new BoxInfo(answerObj.optJSONObject("box"));
                    }


                    if (answerObj.has("integralLevel")) {
                        levelUpgrade = new LevelUpgradeInfo(answerObj.optJSONObject("integralLevel"));
                    }
                }
                text = dataJson.optString("text");

                JSONArray questionArrays = dataJson.optJSONArray("examAnswerList");
                // questionList is created before parseQuestions because that method only appends
                // to it; each parse call starts a fresh list.
                questionList = new ArrayList<>();
                parseQuestions(questionArrays);

                if (dataJson.has("stemInfoList")) {
                    try {
                        // If stemInfoList is not an object, optJSONObject returns null, the
                        // toString call throws, and the catch leaves stemInfoListJson unset; group
                        // numbering still runs.
                        stemInfoListJson = dataJson.optJSONObject("stemInfoList").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assignGroupIndex();
                }

            }
        }
    }


    /**
     * Keeps only questions whose questionId is neither empty nor the text "null" and whose
     * question is non-empty; others are dropped without notice.
     */
    protected void parseQuestions(JSONArray questionArray) {
        if (questionArray != null) {
            for (int i = 0; i < questionArray.length(); i++) {
                QuestionInfo problemItem = new QuestionInfo(questionArray.optJSONObject(i));
                if (!TextUtils.isEmpty(problemItem.questionId) && !TextUtils.equals("null", problemItem.questionId)
                        && !TextUtils.isEmpty(problemItem.question)) {
                    problemItem.checked = showRightAnswer;
                    // Type 10 questions also carry the show-answer flag on each entry of their
                    // solving map.
                    if (problemItem.questionType == 10) {
                        try {
                            ProblemSolvingInfo solving = problemItem.problemSolvingInfo;
                            if (solving != null && solving.questionMap != null && solving.questionMap.size() > 0) {
                                for (Iterator<String> it = solving.questionMap.keySet().iterator();
                                     it.hasNext(); ) {
                                    solving.questionMap.get(it.next()).questionAnswer = showRightAnswer;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    questionList.add(problemItem);
                }
            }
        }
    }


    /**
     * 给题组里的题目从0开始计数.
     */
    private void assignGroupIndex() {
        if(questionList==null || questionList.size()==0){
            return;
        }

        // Relies on questionList order: for stem ids A, A, B, A the subIndex values are 0, 1, 0,
        // 0, since a group restarts whenever the id differs from the previous question's.
        for (int i=0;i<questionList.size();i++) {
            if(i==0 || !questionList.get(i).stemInfoId.equals(questionList.get(i-1).stemInfoId)){
                questionList.get(i).subIndex=0;
            }else{
                questionList.get(i).subIndex=questionList.get(i-1).subIndex+1;
            }
        }

    }

}
