/*
 * Holds an exam paper together with the student's answers and results as a Serializable tree. The
 * paper holds modules, each module holds question entries, and each entry wraps a QuestionInfo.
 * answerList pairs question ids with an AnswerInfo. Summary numbers sit alongside: score, rating,
 * description, paper score and the right, wrong and undone counts. Every class here implements
 * Serializable so the whole object can go through Java serialization, with answerStatics excluded
 * as transient.
 */
package com.solsabex.live.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ExamQuestionInfo implements Serializable{

    public List<AnswerListInfo> answerList;
    public ExamInfo examInfo;
    public PaperInfo paperInfo;
    public int score;
    public String scoreRating;
    public String scoreDesc;
    public int rightCounts;
    public int wrongCounts;
    public int unDoneCounts;
    public int paperScore;
    /**
     * Because this field is transient, Java serialization skips it, so after a serialize and
     * deserialize round trip it is null and must be set again.
     */
    public transient JSONObject answerStatics;
    public int needSupply;

    /**
     * Prints only the answer list, exam info and paper info. The score and count fields are left
     * out of the text.
     */
    @Override
    public String toString() {
        return "ExamQuestionInfo{" +
                "answerList=" + answerList +
                ", examInfo=" + examInfo +
                ", paperInfo=" + paperInfo +
                '}';
    }

    /**
     * paperScore and questionCount are stored beside the module list, and nothing in this class
     * checks that they agree with its contents.
     */
    public static class PaperInfo implements Serializable{
        public int paperId;
        public String paperName;
        public int paperScore;
        public int questionCount;
        public List<ModuleListInfo> moduleList;

        @Override
        public String toString() {
            return "PaperInfo{" +
                    "paperId=" + paperId +
                    ", paperName='" + paperName + '\'' +
                    ", paperScore=" + paperScore +
                    ", questionCount=" + questionCount +
                    ", moduleList=" + moduleList +
                    '}';
        }
    }

    public static class ExamInfo implements Serializable{
        public long startTime;
        public long endTime;
        public long canSubmitTime;
        public long studentStartTime;
        public long reminderTime;
        public long timeLeft;

        @Override
        public String toString() {
            return "ExamInfo{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", canSubmitTime=" + canSubmitTime +
                    ", studentStartTime=" + studentStartTime +
                    ", reminderTime=" + reminderTime +
                    ", timeLeft=" + timeLeft +
                    '}';
        }
    }

    /**
     * moduleScore and questionCount are plain stored values and are not derived from questionList.
     */
    public static class ModuleListInfo implements Serializable{
        public int moduleId;
        public String moduleName;
        public int moduleScore;
        public int questionCount;
        public List<QuestionListInfo> questionList;

        @Override
        public String toString() {
            return "ModuleListInfo{" +
                    "moduleId=" + moduleId +
                    ", moduleName='" + moduleName + '\'' +
                    ", moduleScore=" + moduleScore +
                    ", questionCount=" + questionCount +
                    ", questionList=" + questionList +
                    '}';
        }
    }

    public static class QuestionListInfo implements Serializable{
        public String questionId;
        public int score;
        public QuestionInfo questionInfo;

        @Override
        public String toString() {
            return "QuestionListInfo{" +
                    "questionId=" + questionId +
                    ", score=" + score +
                    ", questionInfo=" + questionInfo +
                    '}';
        }
    }

    public static class AnswerListInfo implements Serializable{
        public String questionId;
        public AnswerInfo answer_info;

        /**
         * answer_info is printed between quotes. AnswerInfo has no toString of its own, so it
         * appears as the default class name and hash code.
         */
        @Override
        public String toString() {
            return "AnswerListInfo{" +
                    "questionId=" + questionId +
                    ", answer_info='" + answer_info + '\'' +
                    '}';
        }
    }

    public static class AnswerInfo implements Serializable{
        public String answer;
        public int isRight;
        public long answerTime;
    }
}
