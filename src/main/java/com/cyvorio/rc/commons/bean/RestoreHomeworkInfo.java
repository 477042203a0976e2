/*
 * Keeps the state of one homework session so it can be restored later. The constructor copies the
 * metadata and question lists from an `OnlineQuestionInfo`, `mergeAnswer` accumulates answers
 * keyed by question id, and `save` writes the whole state as a single JSON file in the restore
 * directory. The file name is the MD5 of `transaction` joined with `homeworkIdWithToken`, and the
 * constructor does not set `homeworkIdWithToken`, so the caller assigns it before `save`; if it is
 * still null, Java string joining inserts the text "null" into the hashed value.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreHomeworkInfo {

    public String transaction, homeworkId, homeworkIdWithToken;
    public boolean isMatch, isExam;
    public int totalTime, costTime, score;
    /**
     * `restoreIndex`, `subject` and `homeworkIdWithToken` are not set by the constructor; they
     * stay 0 or null until the caller assigns them, and `save` writes them as they are.
     */
    public int questionNum, restoreIndex;
    public int subject;
    /**
     * Saved under the JSON key "questionType", not under the field's own name.
     */
    public String questionTypeText = "";
    public List<QuestionInfo> questionList;
    public List<QuestionTypeInfo> questionTypeList;
    public List<RestoreAnswerInfo> answerList;


    public RestoreHomeworkInfo(String transaction, OnlineQuestionInfo questionInfo) {
        this.homeworkId = questionInfo.homeworkId;
        this.isMatch = questionInfo.isMatch;
        this.isExam = questionInfo.isExam;
        this.totalTime = questionInfo.totalTime;
        this.score = questionInfo.score;
        // A new session starts with no time spent.
        this.costTime = 0;
        // The lists are shared with the source object, so later edits to them on either side are
        // visible here.
        this.questionList = questionInfo.questionList;
        this.questionNum = questionInfo.questionNum;
        this.questionTypeList = questionInfo.questionTypeList;
        this.transaction = transaction;
    }

    /**
     * Any exception is only printed and the method returns normally, so a failed save leaves no
     * sign for the caller.
     */
    public void save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transaction", transaction);
            jsonObject.put("homeworkId", homeworkId);
            jsonObject.put("homeworkIdWithToken", homeworkIdWithToken);
            // Booleans are written as 1 or 0.
            jsonObject.put("isMatch", isMatch ? 1 : 0);
            jsonObject.put("isExam", isExam ? 1 : 0);
            jsonObject.put("totalTime", totalTime);
            jsonObject.put("costTime", costTime);
            jsonObject.put("score", score);
            jsonObject.put("questionNum", questionNum);
            jsonObject.put("restoreIndex", restoreIndex);
            jsonObject.put("subject", subject);
            jsonObject.put("questionType", questionTypeText);

            JSONArray jsonArrayQuestion = new JSONArray();
            if (questionList != null) {
                for(int i = 0;i < questionList.size();i++) {
                    JSONObject jsonItemObj=  questionList.get(i).toJSONObject();
                    // Items whose serializer returns null are skipped, so the saved array can be
                    // shorter than the list.
                    if(jsonItemObj != null) {
                        jsonArrayQuestion.put(jsonItemObj);
                    }
                }
            }
            jsonObject.put("questionList", jsonArrayQuestion);

            JSONArray jsonArrayQuestionType = new JSONArray();
            if (questionTypeList != null) {
                for(int i = 0;i < questionTypeList.size();i++) {
                    JSONObject jsonItemObj = questionTypeList.get(i).toJson();
                    if(jsonItemObj != null) {
                        jsonArrayQuestionType.put(jsonItemObj);
                    }
                }
            }
            jsonObject.put("questionTypeList", jsonArrayQuestionType);

            JSONArray jsonArrayAnswer = new JSONArray();
            if (answerList != null) {
                for(int i = 0;i < answerList.size();i++) {
                    JSONObject jsonItemObj = answerList.get(i).toJson();
                    if(jsonItemObj != null) {
                        jsonArrayAnswer.put(jsonItemObj);
                    }
                }
            }
            jsonObject.put("answerList", jsonArrayAnswer);

            File historyCacheFolderFile = DirContext.getRestoreDir();
            // The same transaction and token pair always maps to the same file; for example "t1"
            // and "h9" hash the text "t1h9", so each save replaces the previous snapshot of that
            // session.
            File targetFile = new File(historyCacheFolderFile, MD5Util.md5(transaction + homeworkIdWithToken) + ".restore");
            // The old file is deleted before writing, and the write is not in append mode, so
            // stale content is never kept.
            if(targetFile.exists()) {
                targetFile.delete();
            }
            FileUtils.writeFile(targetFile, jsonObject.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates an answer by question id; a match is overwritten in place through
     * `copyFrom`, keeping its list position and object identity, otherwise the answer is appended.
     * A null argument only makes sure the list exists.
     */
    public void mergeAnswer(RestoreAnswerInfo answerInfo) {
        if(answerList == null) {
            answerList = new ArrayList<>();
        }
        if(answerInfo != null) {
            RestoreAnswerInfo cacheAnswer = findAnswer(answerInfo.questionId);
            if(cacheAnswer != null) {
                cacheAnswer.copyFrom(answerInfo);
            } else {
                answerList.add(answerInfo);
            }
        }
    }

    /**
     * Linear scan that returns the first match; `TextUtils.equals` treats two nulls as equal, so a
     * null id matches an entry whose id is also null.
     */
    public RestoreAnswerInfo findAnswer(String questionId) {
        if(answerList != null ) {
            for (int i = 0; i < answerList.size(); i++) {
                if(TextUtils.equals(questionId, answerList.get(i).questionId)) {
                    return answerList.get(i);
                }
            }
        }
        return null;
    }

}
