/*
 * Holds one question plus a student's homework answer and marking, and turns the raw fields into
 * display values. showType selects the question kind by comparison with QuestionShowType
 * constants, while questionStatus drives the status label and the right and revision checks. For
 * choice and blank questions, answer and studentAnswer hold JSON text that getChoiceRightAnswer,
 * getBlankRightAnswer and getBlankStudentAnswer parse on every call, falling back to an empty
 * string when parsing fails. getStudentAnswerImageList splits the comma-separated
 * studentImageAnswer once and keeps the result in a private list.
 */
package com.solsabex.live.bean;

import android.text.TextUtils;

import com.solsabex.live.bean.question.HomeWorkCommentInfo;
import com.solsabex.live.bean.question.HomeWorkElement;
import com.solsabex.live.rtc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfo implements Serializable {
    public String questionId;

    public String questionName;
    public int subject;
    public int grade;
    public int showType;
    public int optionCount;

    public int difficulty;
    public int questionNo;
    public String parentId;
    public String stem;
    public String answer;
    public String explain;
    public String simple;
    public int isEvaluation;
    public int status;
    public String createTime;
    public String updateTime;
    public List<ChoiceItemInfo> itemList;
    public String childs;
    public List<HomeWorkElement> elementList;
    // 作业
    public int homeworkId;
    public int cellId;
    public int branchId;
    public String studentAnswer;
    public String examResult;
    public int score;
    public int rate;
    public String studentImageAnswer;
    public String studentAudioAnswer;
    public List<HomeWorkCommentInfo> comment;
    public int index;
    public int isAnswer;
    public int isMark;
    public int isRight;
    public int passScore;
    public int questionIndex;
    public int timeUsed;

    public int questionStatus;

    /**
     * Filled by getStudentAnswerImageList only while empty, so once it holds entries later changes
     * to studentImageAnswer are not picked up, and a value with no non-empty URL is split again on
     * each call.
     */
    private List<String> mStudentAnswerImageList = new ArrayList<>();

    public boolean isBlank() {
        return showType == QuestionShowType.Blank;
    }

    public boolean isChoice() {
        return showType == QuestionShowType.Chiose;
    }

    public boolean isEssay() {
        return showType == QuestionShowType.Essay;
    }

    public boolean hasStudentImageAnswer() {
        return !TextUtils.isEmpty(studentImageAnswer);
    }

    public boolean hasStudentAudioAnswer() {
        return !TextUtils.isEmpty(studentAudioAnswer);
    }

    public List<String> getStudentAnswerImageList() {
        if (mStudentAnswerImageList.size() == 0) {
            // studentImageAnswer must be non-null here, so check hasStudentImageAnswer first;
            // "a.jpg,,b.jpg" splits into three parts and the empty middle one is dropped by the
            // check below.
            String[] urls = studentImageAnswer.split(",");
            for (String url : urls) {
                if (!TextUtils.isEmpty(url))
                    mStudentAnswerImageList.add(url);
            }
        }
        return mStudentAnswerImageList;
    }

    public boolean hasTeacherComment() {
        return comment != null && comment.size() > 0;
    }

    public boolean hasExplain() {
        return !TextUtils.isEmpty(explain);
    }

    /**
     * Checks run blank, choice, then judge; any other showType, Essay included, gets the generic
     * objective label.
     */
    public String getObjectQuestionTypeString() {
        if (isBlank()) {
            return "填空题";
        }
        if (isChoice()) {
            return "选择题";
        }
        if (isJudge()) {
            return "判断题";
        }
        return "客观题";
    }

    public String getQuestionStatusStr() {
        // Codes 2 and 4 give the same label, and anything outside 1 to 6 gives an empty string.
        switch (questionStatus) {
            case 1:
                return "正确";
            case 2:
                return "待批改";
            case 3:
                return "需订正";
            case 4:
                return "待批改";
            case 5:
                return "错误";
            case 6:
                return "未提交";
        }
        return "";
    }

    public String getChoiceStudentAnswer() {
        if (!TextUtils.isEmpty(studentAnswer)) {
            return studentAnswer;
        }
        return "";
    }

    /**
     * Compares each option's code with the correct choice code and returns that option's text;
     * itemList must be non-null, and no match gives an empty string.
     */
    public String getChoiceAnswerContent() {
        String rightAnswer = getChoiceRightAnswer();

        for (ChoiceItemInfo item : itemList) {
            if (item != null && rightAnswer.equals(item.code)) {
                return item.item;
            }
        }

        return "";
    }

    public String getChoiceStudentAnswerContent() {
        String studentAnswer = getChoiceStudentAnswer();

        for (ChoiceItemInfo item : itemList) {
            if (item != null && studentAnswer.equals(item.code)) {
                return item.item;
            }
        }

        return "";
    }

    public String getChoiceRightAnswer() {
        try {
            // answer is read as a JSON array whose first object holds the choice, e.g.
            // [{"choice":"B"}] gives "B"; an empty array gives a null first object and so an empty
            // string, and optString turns a missing key into an empty string as well.
            JSONObject item = new JSONArray(answer).optJSONObject(0);
            if (item == null) {
                return "";
            }
            return item.optString("choice");
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return "";
    }

    public String getBlankStudentAnswer() {
        try {
            StringBuilder builder = new StringBuilder();
            // studentAnswer is read as a JSON object and each value joined with ", ", e.g.
            // {"1":"3","2":"5"} gives "3, 5" in keys() order.
            JSONObject object = new JSONObject(studentAnswer);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.append(object.optString(key)).append(", ");
            }
            // Cutting the last two characters drops the trailing separator; for an empty object
            // the end index becomes -2 and substring throws, which the broad catch turns into an
            // empty string like any parse failure.
            return builder.toString().substring(0, builder.length() - 2);
        } catch (Exception exp) {
        }
        return "";
    }

    public String getBlankRightAnswer() {
        try {
            StringBuilder builder = new StringBuilder();
            JSONArray array = new JSONArray(answer);
            int length = array.length();
            // Returning early on an empty array keeps the trailing-separator cut below from
            // getting a negative index.
            if (length == 0) {
                return "";
            }
            for (int i = 0; i < length; i++) {
                // Each element's content is joined with ", ", e.g.
                // [{"content":"3"},{"content":"5"}] gives "3, 5".
                builder.append(array.optJSONObject(i).optString("content")).append(", ");
            }
            return builder.toString().substring(0, builder.length() - 2);
        } catch (JSONException exp) {
        }
        return "";
    }

    public boolean isJudge() {
        return showType == QuestionShowType.Judge;
    }

    /**
     * Only "0" maps to the error icon; any other string, empty included, gets the right icon, and
     * the argument must be non-null.
     */
    public int getJudgeAnswerDrawable(String judgeStudentAnswer) {
        if (judgeStudentAnswer.equals("0")) {
            return R.drawable.ai_class_error;
        }
        return R.drawable.ai_class_right;
    }

    public int getJudgeStudentAnswerDrawable() {
        return getJudgeAnswerDrawable(studentAnswer);
    }

    public int getJudgeRightAnswerDrawable() {
        // Unlike choice and blank questions, answer is compared here as plain text, not parsed as
        // JSON.
        return getJudgeAnswerDrawable(answer);
    }

    public boolean isAnswerRight() {
        return questionStatus == 1;
    }

    public boolean isNeedRevision() {
        return questionStatus == 3;
    }

    public boolean isSudoku() {
        // 78 and 79 match QuestionShowType.Sudoku_Child and Sudoku_Parent, written as literals.
        return showType == 78 || showType == 79;
    }

    public boolean isVoice() {
        // 523 and 524 match Word_Read and Senetence_Read.
        return showType == 523 || showType == 524;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(questionId);
    }

    @Override
    public String toString() {
        // Covers the question fields up to childs only; homework fields and elementList are left
        // out.
        return "QuestionInfo{" +
                "questionId='" + questionId + '\'' +
                ", questionName='" + questionName + '\'' +
                ", subject=" + subject +
                ", grade=" + grade +
                ", showType=" + showType +
                ", optionCount=" + optionCount +
                ", difficulty=" + difficulty +
                ", questionNo=" + questionNo +
                ", parentId='" + parentId + '\'' +
                ", stem='" + stem + '\'' +
                ", answer='" + answer + '\'' +
                ", explain='" + explain + '\'' +
                ", simple='" + simple + '\'' +
                ", isEvaluation=" + isEvaluation +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", itemList=" + itemList +
                ", childs='" + childs + '\'' +
                '}';
    }

}
