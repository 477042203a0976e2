/*
 * Models one question of a step-by-step exercise, parsed from JSON and partly written back. The
 * constructor reads the common fields, then switches on `questionType` to choose which answer data
 * to read. Choice-style types parse answer lists and choices through `QuestionInfo` helpers and
 * fall through to also read the current answer, analysis and scores. Types 29 and 70 parse answer
 * lists with `parseAnswers`, and types 5, 27 and 75 keep plain answer strings. After the switch, a
 * missing `shortQuestion` is replaced by blank markers generated from `rightAnswerList`, so that
 * step relies on the switch having run first. `toJson` writes a subset of the fields with the same
 * keys and encodings, and instances sort by `questionNo`.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepQuestionInfo implements Serializable,Comparable{

    /**
     * The *Json fields keep the raw answer strings so `toJson` can write them back unchanged; the
     * matching lists are parsed from them.
     */
    public String questionId, question, sectionName, originAnswerJson, currentAnswerJson, redoAnswerId,rightAnswerJson;
    public List<AnswerInfo> rightAnswerList;//正确答案列表
    public List<AnswerInfo> originAnswerList;//原始答案，一般对应第一次答案
    public List<AnswerInfo> currentAnswerList;//当前答案

    public int questionNo, stage, formerQ, correctScore, firstCorrectScore, questionType;
    public int score,faceScore;
    public int redoTimes;
    public boolean isRight, isEnd;
    public boolean firstRight;
    public boolean isAdapt;//是否自适应的题目
    public String questionItem;

    public List<ChoiceInfo> choices;
    /**
     * Filled only when the JSON has "answerMap"; `toJson` writes 0 for any missing entry.
     */
    public Map<String, Integer> answerMap = new HashMap<>();
    public boolean hasSingleAnswer;
    public String answerHint;//答案提示

    public String currentAnswer;//当前用户的答案
    public String analysis;//解析

    public String displayAnswer;
    public String redoCurrentAnswer;//做完之后显示用户当前答案
    public String answerExplain;//答案提示
    public String rightAnswerFallback;
    public String shortQuestion;
    public boolean assistType;

    public boolean isSelected;
    public List<KeyValuePair> spellScores;

    /**
     * Casts without checking, so comparing against another type throws `ClassCastException`;
     * sorting orders by ascending question number.
     */
    @Override
    public int compareTo(Object obj) {
        StepQuestionInfo another = (StepQuestionInfo) obj;
        return compareQuestionNo(another);
    }

    public int compareQuestionNo(StepQuestionInfo obj) {
        // For example, question 3 compared with question 5 gives -2, so 3 sorts first.
        return questionNo - obj.questionNo;
    }

    public StepQuestionInfo(JSONObject json) {
        // With null input, every field keeps its default and `answerMap` is still an empty map,
        // because it is initialized at its declaration.
        if (json == null) {
            return;
        }
        questionId = json.optString("questionId");
        questionNo = json.optInt("questionNo");
        stage = json.optInt("stage");
        isAdapt = json.optInt("isAdapt") == 1 ? true : false;
        // The key uses "ID" in capitals, the same spelling `toJson` writes.
        redoAnswerId = json.optString("redoAnswerID");
        // Only the string "Y", in any case, counts as right; anything else, including a missing
        // key, gives false.
        isRight = "Y".equalsIgnoreCase(json.optString("isRight"))? true : false;
        firstRight = json.optInt("firstRight") == 1;
        redoTimes = json.optInt("redoTimes");
        question = json.optString("question");
        questionType = json.optInt("questionType");
        answerExplain = json.optString("answerExplain");
        switch (questionType) {
            // 带选项的题型，解析完选项后继续读取作答信息
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 15:
            case 23:
            case 24:
            case 28:
            case 63:
            case 64:
            case 74:
                rightAnswerJson = json.optString("rightAnswer");
                rightAnswerList = QuestionInfo.getAnswers(rightAnswerJson);
                // For a redone question, the original and current answers are read separately.
                // Otherwise both lists point to one list parsed from "currentAnswer",
                // `originAnswerJson` holds that string, and `currentAnswerJson` stays null.
                if (redoTimes > 0) {
                    originAnswerJson = json.optString("originAnswer");
                    originAnswerList = QuestionInfo.getAnswers(originAnswerJson);
                    currentAnswerJson = json.optString("currentAnswer");
                    currentAnswerList = QuestionInfo.getAnswers(currentAnswerJson);
                } else {
                    originAnswerJson = json.optString("currentAnswer");
                    currentAnswerList = originAnswerList = QuestionInfo.getAnswers(originAnswerJson);
                }
                questionItem = json.optString("questionItem");
                // There is no break here, so choice types fall through and also read the current
                // answer, analysis and scores below.
                choices = QuestionInfo.getChoices(questionItem);
            case 4:
            case 6:
            case 22:
                // Types 4, 6 and 22 read only these fields; `rightAnswerList` stays null, so the
                // `shortQuestion` fallback yields an empty string for them.
                currentAnswer = json.optString("currentAnswer");
                analysis = json.optString("analysis");
                score = json.optInt("score");
                faceScore = json.optInt("faceScore");
                break;
            case 29:
            case 70:
                // These types read all three answer strings whatever `redoTimes` is, and parse
                // them with `parseAnswers` rather than `QuestionInfo.getAnswers`.
                rightAnswerJson = json.optString("rightAnswer");
                rightAnswerList = parseAnswers(rightAnswerJson);
                originAnswerJson = json.optString("originAnswer");
                originAnswerList = parseAnswers(originAnswerJson);
                currentAnswerJson = json.optString("currentAnswer");
                currentAnswerList = parseAnswers(currentAnswerJson);
                correctScore = json.optInt("correctScore", 0);
                firstCorrectScore = json.optInt("firstCorrectScore", 0);
                break;
            case 5:
            case 27:
            case 75:
                // Prefers "rightAnswer" and falls back to the capitalized key "RightAnswer" when
                // the first is missing or empty.
                rightAnswerFallback = TextUtils.isEmpty(json.optString("rightAnswer")) ?
                        json.optString("RightAnswer") : json.optString("rightAnswer");
                // After a redo, the first answer is shown as `displayAnswer` and the newest one as
                // `redoCurrentAnswer`; without a redo, only `displayAnswer` is set.
                if (redoTimes > 0) {
                    displayAnswer = json.optString("originAnswer");
                    redoCurrentAnswer = json.optString("currentAnswer");
                } else {
                    displayAnswer = json.optString("currentAnswer");
                    redoCurrentAnswer = null;
                }
                break;
            // Any other type reads no answer data at all.
            default:
                break;
        }
        sectionName = json.optString("sectionName");
        assistType = json.optInt("assistType") == 1;
        // A blank value or the literal text "null" triggers the fallback; for example, two right
        // answers produce two blank markers with ids 1 and 2.
        if (TextUtils.isEmpty(json.optString("shortQuestion")) || "null".equalsIgnoreCase(json.optString("shortQuestion"))) {
            shortQuestion = buildBlankPlaceholders();
        }else {
            shortQuestion = json.optString("shortQuestion");
        }
        JSONObject jsonObject = json.optJSONObject("answerMap");
        if (jsonObject != null) {
            // Once the map object exists, A to D are always stored, with 0 when absent;
            // "singleAnswer" is stored only when present, and `hasSingleAnswer` records whether it
            // was.
            answerMap.put("A", jsonObject.optInt("A", 0));
            answerMap.put("B", jsonObject.optInt("B", 0));
            answerMap.put("C", jsonObject.optInt("C", 0));
            answerMap.put("D", jsonObject.optInt("D", 0));
            if (jsonObject.has("singleAnswer")) {
                answerMap.put("singleAnswer", jsonObject.optInt("singleAnswer", 0));
                hasSingleAnswer = true;
            } else {
                hasSingleAnswer = false;
            }
        }
        formerQ = json.optInt("formerQ");
        isEnd = json.optInt("isEnd") == 1;
        if(json.has("spellScore")){
            try {
                // The value is re-parsed from its string form, so either a JSON array or a string
                // holding one is accepted. An empty array leaves `spellScores` null, and a parse
                // error is printed and keeps the pairs read before it.
                JSONArray jsonArray = new JSONArray(json.optString("spellScore"));
                if(jsonArray.length() > 0){
                    spellScores = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        KeyValuePair keyValuePair = new KeyValuePair(jsonObject1.optString("char"), jsonObject1.optString("score"));
                        spellScores.add(keyValuePair);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one fill-in marker per right answer, numbered from 1; a null or empty list gives an
     * empty string.
     */
    private String buildBlankPlaceholders() {
        String result = "";
        if(rightAnswerList != null && rightAnswerList.size() != 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i =0; i<rightAnswerList.size(); i++) {
                stringBuilder.append("#{\"type\":\"blank\",\"id\":" + (i+1) + ",\"class\":\"fillin\",\"size\": 26}#");
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Writes only a subset of the fields (no scores, choices, analysis, `shortQuestion` or
     * `redoTimes`) and returns null if any put fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject item = new JSONObject();
            item.put("questionId", questionId);
            item.put("questionNo", questionNo);
            item.put("stage", stage);
            item.put("isAdapt", isAdapt ? 1 : 0);
            item.put("isRight", isRight ? "Y" : "N");
            item.put("firstRight", firstRight ? 1 : 0);
            item.put("question", question);
            item.put("redoAnswerID", redoAnswerId);
            item.put("rightAnswer", rightAnswerJson);
            item.put("questionType", questionType);
            item.put("sectionName", sectionName);
            item.put("assistType", assistType ? 1 : 0);
            item.put("questionItem", questionItem);
            JSONObject answerMapObj = new JSONObject();
            // "singleAnswer" is always written, with 0 when absent, so parsing this output back
            // sets `hasSingleAnswer` to true.
            answerMapObj.put("singleAnswer", answerMap.get("singleAnswer") == null ? 0 : answerMap.get("singleAnswer"));
            answerMapObj.put("A", answerMap.get("A") == null ? 0 : answerMap.get("A"));
            answerMapObj.put("B", answerMap.get("B") == null ? 0 : answerMap.get("B"));
            answerMapObj.put("C", answerMap.get("C") == null ? 0 : answerMap.get("C"));
            answerMapObj.put("D", answerMap.get("D") == null ? 0 : answerMap.get("D"));
            item.put("answerMap", answerMapObj);
            item.put("formerQ", formerQ);
            item.put("originAnswer", originAnswerJson);
            item.put("currentAnswer", currentAnswerJson);
            item.put("isEnd", isEnd ? 1 : 0);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a JSON array of objects into answers, taking each "content" value trimmed, or an empty
     * string when it is missing. Unparsable input is printed and the answers read before the error
     * are returned, possibly none.
     */
    public static List<AnswerInfo> parseAnswers(String answers) {
        List<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
        try {
            JSONArray jsonArray = new JSONArray(answers);
            for (int i = 0; i < jsonArray.length(); i++) {
                AnswerInfo answerInfo = new AnswerInfo();
                String content = jsonArray.getJSONObject(i).optString("content", "");
                if(!TextUtils.isEmpty(content)) {
                    answerInfo.answerValue = content.trim();
                } else {
                    answerInfo.answerValue = "";
                }
                answerList.add(answerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerList;
    }
}
