/*
 * Holds a pushed question's progress fields and the score to add, plus static helpers that grade
 * and reformat answers stored as JSON array strings. The grading helpers parse the user's answer
 * with fastjson and compare it item by item against the right answers. Those right answers are
 * either a list of AnswerInfo for blanks or a second JSON array string, and getTotalAnswerCount
 * gives the item count of that second form. The format helpers turn a blank answer array into an
 * object keyed by blank_id, and a choice answer array into a comma-joined string. The string-based
 * helpers return 0 or an empty string for an empty input.
 */
package com.solsabex.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitQuestionInfo implements Serializable {
    public String pusherId;
    public int finishAnswer;
    public int index;
    public int total;
    public int showAddScore;
    public int addScore;
    public QuestionInfo questionInfo;

    @Override
    public String toString() {
        return "QuestionInfoData{" +
                "pusherId=" + pusherId +
                "finishAnswer=" + finishAnswer +
                ", index=" + index +
                ", total=" + total +
                ", showAddScore=" + showAddScore +
                ", addScore=" + addScore +
                ", questionInfo=" + questionInfo +
                '}';
    }

    /** 随录题客观题，选项答案转换 */
    public static List<ChoiceInfo> getRealChoices(List<ChoiceItemInfo> choiceItemInfos) {
        // Copies each entry's code, and its item as content, into a new ChoiceInfo in the same
        // order; a null list yields an empty list rather than null.
        List<ChoiceInfo> choiceInfos = new ArrayList<>();
        if (choiceItemInfos == null) {
            return choiceInfos;
        }
        for (int i = 0; i < choiceItemInfos.size(); i++) {
            ChoiceInfo choiceInfo = new ChoiceInfo();
            choiceInfo.code = choiceItemInfos.get(i).code;
            choiceInfo.content = choiceItemInfos.get(i).item;
            choiceInfos.add(choiceInfo);
        }
        return choiceInfos;
    }

    /** 填空错题处理 */
    public static int getRightAnswerCount(String userAnswer, List<AnswerInfo> answerInfos) {
        if (TextUtils.isEmpty(userAnswer)) {
            return 0;
        }
        // Element i is matched against answerInfos.get(i), so answerInfos must have at least as
        // many entries as the user array. A blank counts as right if its non-null choices equals
        // answerImage, or if its content equals answerValue; e.g. [{"content":"5"}] against
        // answerValue "5" counts 1.
        JSONArray userAnswerList = JSON.parseArray(userAnswer);
        int rightCount = 0;
        for (int i = 0; i < userAnswerList.size(); i++) {
            if ((userAnswerList.getJSONObject(i).getString("choices") != null
                    && TextUtils.equals(userAnswerList.getJSONObject(i).getString("choices"), answerInfos.get(i).answerImage)) ||
                    TextUtils.equals(userAnswerList.getJSONObject(i).getString("content"), answerInfos.get(i).answerValue)) {
                rightCount++;
            }
        }
        return rightCount;
    }

    /** 普通客观、主观错题处理 */
    public static int getRightAnswerCount(String userAnswer, String rightAnswer) {
        if (TextUtils.isEmpty(userAnswer) || TextUtils.isEmpty(rightAnswer)) {
            return 0;
        }
        // Both strings are JSON arrays compared position by position, e.g. ["A","C"] against
        // ["A","B"] counts 1. Items past the end of rightAnswer count as wrong.
        JSONArray userAnswerList = JSON.parseArray(userAnswer);
        JSONArray rightAnswerList = JSON.parseArray(rightAnswer);
        int rightCount = 0;
        for (int i = 0; i < userAnswerList.size() && i < rightAnswerList.size(); i++) {
            if (TextUtils.equals(userAnswerList.getString(i), rightAnswerList.getString(i))) {
                rightCount++;
            }
        }
        return rightCount;
    }

    public static int getTotalAnswerCount(String rightAnswer) {
        if (TextUtils.isEmpty(rightAnswer)) {
            return 0;
        }
        // Counts the elements of the right-answer array, e.g. ["A","B"] gives 2, which is the most
        // the positional comparison above can score.
        return JSON.parseArray(rightAnswer).size();
    }

    /** 填空错题答案格式化 */
    public static String formatBlankUserAnswer(String userAnswer) {
        if (TextUtils.isEmpty(userAnswer)) {
            return "";
        }
        // Maps each element's blank_id to its content, e.g. [{"blank_id":"1","content":"x"}]
        // becomes {"1":"x"}; a repeated blank_id keeps the later content because put overwrites.
        JSONObject answerObject = new JSONObject();
        JSONArray userAnswerList = JSON.parseArray(userAnswer);
        for (int i = 0; i < userAnswerList.size(); i++) {
            JSONObject object = userAnswerList.getJSONObject(i);
            answerObject.put(object.getString("blank_id"), object.getString("content"));
        }
        return answerObject.toJSONString();
    }

    /** 选择错题答案格式化 */
    public static String formatChoiceUserAnswer(String userAnswer) {
        if (TextUtils.isEmpty(userAnswer)) {
            return "";
        }
        // Joins each element's choice field with commas and no trailing comma, e.g.
        // [{"choice":"A"},{"choice":"C"}] gives "A,C".
        StringBuffer stringBuffer = new StringBuffer();
        JSONArray userAnswerList = JSON.parseArray(userAnswer);
        if (userAnswerList != null) {
            for (int i = 0; i < userAnswerList.size(); i++) {
                stringBuffer.append(userAnswerList.getJSONObject(i).getString("choice"));
                if (i != userAnswerList.size() - 1) {
                    stringBuffer.append(",");
                }
            }
        }
        return stringBuffer.toString();
    }
}
