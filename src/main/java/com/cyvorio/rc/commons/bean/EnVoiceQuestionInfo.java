/*
 * Converts QuestionInfo records into a voice-question form, parsing each question's text as JSON
 * for its audio details. fillFrom copies into this instance and toVoiceQuestion into a new one;
 * both choose parseExamVoice for types 37 to 40 and parseVoice otherwise. addSubQuestions turns
 * each sub-question of a parent into a new instance appended to subQuestions, and takes paperNo
 * and examIndex from an EnQuestionInfo parent. Instances nest through subQuestions.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnVoiceQuestionInfo implements Serializable {

    public String questionId;
    public String role;
    public int questionType;
    public String rawContent;
    public int sortOrder;
    public List<AnswerInfo> answers;
    public String title;
    public String sectionName;
    public String groupName;
    public String typeName;
    public String packName;
    public EnVoiceInfo voiceInfo;
    public EnExamVoiceInfo examVoice;

    public List<EnVoiceQuestionInfo> subQuestions;

    public int level;
    public int paperNo;

    public boolean isMine;
    public boolean isPlayed;
    public boolean expanded = false;

    public int repeatCount;
    public boolean hasPartner;
    public String partnerAudioUrl;
    public String assignedRoles;
    public int examIndex;

    public EnQuestionInfo.UserInfo selfUser;
    public EnQuestionInfo.UserInfo partnerUser;
    public EnQuestionInfo.UserInfo teacherUser;

    public EnVoiceQuestionInfo() {
        // subQuestions starts empty so addSubQuestions can append without a null check.
        subQuestions = new ArrayList<EnVoiceQuestionInfo>();
    }

    /**
     * Empty content leaves voiceInfo as it was; otherwise voiceInfo is replaced before parsing, so
     * a parse failure still leaves an empty EnVoiceInfo rather than null.
     */
    public void parseVoice(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        voiceInfo = new EnVoiceInfo();
        try {
            JSONObject jsonObject = new JSONObject(content);
            voiceInfo.type = jsonObject.optString("type");
            voiceInfo.role = jsonObject.optString("role");
            voiceInfo.roleImg = jsonObject.optString("role_img");
            voiceInfo.englishRead = jsonObject.optString("english_read");
            voiceInfo.audioUrl = jsonObject.optString("audio_url");
            voiceInfo.chineseText = jsonObject.optString("chinese_text");
            // Missing times read as 0 through optLong.
            voiceInfo.startTime = jsonObject.optLong("start_time");
            voiceInfo.endTime = jsonObject.optLong("end_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseExamVoice(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // As in parseVoice, examVoice is replaced before parsing, so bad JSON leaves an empty
        // EnExamVoiceInfo.
        examVoice = new EnExamVoiceInfo();
        try {
            JSONObject jsonObject = new JSONObject(content);
            examVoice.guideText = jsonObject.optString("guide_text");
            examVoice.guideAudio = jsonObject.optString("guide_audio");
            examVoice.img = jsonObject.optString("img");
            examVoice.answerTime = jsonObject.optInt("answer_time");

            // The audio comes from english_audio, not from audio_url as in parseVoice.
            examVoice.audioUrl = jsonObject.optString("english_audio");
            examVoice.readTime = jsonObject.optInt("read_time");

            examVoice.englishText = jsonObject.optString("english_text");
            examVoice.englishRead = jsonObject.optString("english_read");

            // english_read is read twice: above as text (for an array, its JSON text) into
            // englishRead, and here, when it is an array, element by element into readWords; a
            // plain string leaves readWords null.
            JSONArray wordsArray = jsonObject.optJSONArray("english_read");
            if (wordsArray != null) {
                examVoice.readWords = new ArrayList<String>();
                for (int k = 0; k < wordsArray.length(); k++) {
                    String wordResult = wordsArray.optString(k);
                    examVoice.readWords.add(wordResult);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static class EnVoiceInfo implements Serializable {
        public String type;
        public String role;
        public String roleImg;
        public String englishRead;
        public String audioUrl;
        public String chineseText;

        public long startTime;
        public long endTime;
    }

    /**
     * Extends EnVoiceInfo, so exam voice data also has englishRead and audioUrl, which
     * parseExamVoice fills.
     */
    public static class EnExamVoiceInfo extends EnVoiceInfo {
        public String guideText;
        public String guideAudio;
        public String img;
        public String englishText;
        public int answerTime;

        public int readTime;
        public List<String> readWords;
    }

    /**
     * Null input is ignored. paperNo and examIndex come only from an EnQuestionInfo, and
     * sub-questions are appended, so calling this twice for one parent adds them twice.
     */
    public void addSubQuestions(QuestionInfo Info) {
        if (Info == null) return;

        if (Info instanceof EnQuestionInfo) {
            paperNo = ((EnQuestionInfo) Info).sortOrder;
            examIndex = ((EnQuestionInfo) Info).examIndex;
        }

        if (Info.subQuestions != null && Info.subQuestions.size() > 0) {
            for (QuestionInfo questionInfo : Info.subQuestions) {
                // Each sub-question becomes a new instance; its own subQuestions are not
                // converted, so nesting stops at one level.
                EnVoiceQuestionInfo voiceQuestionInfo = toVoiceQuestion(questionInfo);
                subQuestions.add(voiceQuestionInfo);
            }
        }

    }

    /**
     * Copies into this instance and returns it for chaining; unlike toVoiceQuestion it sets no
     * role fallback or partner fields. questionInfo must not be null.
     */
    public EnVoiceQuestionInfo fillFrom(QuestionInfo questionInfo) {
        questionId = questionInfo.questionId;
        questionType = questionInfo.questionType;
        // answers shares the source's list rather than a copy, so changes to one show in the
        // other.
        answers = questionInfo.blankAnswers;
        sectionName = questionInfo.analysis;
        groupName = questionInfo.finalAnswer;
        level = questionInfo.scoreValue;
        typeName = questionInfo.appraise;
        packName = questionInfo.colorNote;
        sortOrder = questionInfo.subject;
        role = questionInfo.shortQuestion;
        rawContent = questionInfo.question;
        isMine = questionInfo.enabled;

        // Reading types take paperNo from an EnQuestionInfo source and parse question as exam
        // voice data.
        if (isReadingType(questionInfo)) {
            if (questionInfo instanceof EnQuestionInfo) {
                paperNo = ((EnQuestionInfo) questionInfo).sortOrder;
            }
            parseExamVoice(questionInfo.question);
        } else {
            parseVoice(questionInfo.question);
        }

        return this;
    }

    /**
     * Builds a new instance from questionInfo, leaving this one untouched, with the same field
     * mapping as fillFrom plus a role fallback and partner data.
     */
    public EnVoiceQuestionInfo toVoiceQuestion(QuestionInfo questionInfo) {
        EnVoiceQuestionInfo ret = new EnVoiceQuestionInfo();
        ret.questionId = questionInfo.questionId;
        ret.questionType = questionInfo.questionType;
        ret.answers = questionInfo.blankAnswers;
        ret.sectionName = questionInfo.analysis;
        ret.groupName = questionInfo.finalAnswer;
        ret.level = questionInfo.scoreValue;
        ret.typeName = questionInfo.appraise;
        ret.packName = questionInfo.colorNote;

        ret.sortOrder = questionInfo.subject;
        ret.role = questionInfo.shortQuestion;
        ret.rawContent = questionInfo.question;
        ret.isMine = questionInfo.enabled;

        if (isReadingType(questionInfo)) {
            ret.parseExamVoice(questionInfo.question);

            // A reading-type source is expected to be an EnQuestionInfo for this cast.
            ret.paperNo = ((EnQuestionInfo) questionInfo).sortOrder;

            if (ret.examVoice != null) {
                // For reading types role is replaced by the exam text whenever question was
                // non-empty, even if shortQuestion was set.
                ret.role = ret.examVoice.englishRead;
            }
        } else {
            ret.parseVoice(questionInfo.question);
            // Other types keep shortQuestion as role and fall back to the spoken text only when it
            // is empty.
            if (TextUtils.isEmpty(ret.role) && ret.voiceInfo != null) {
                ret.role = ret.voiceInfo.englishRead;
            }
        }

        if (questionInfo instanceof EnQuestionInfo) {
            // hasPartner copies isMine and assignedRoles copies role; selfUser is the source's
            // selfUser when isMine is true, else its partnerUser, while partnerUser and
            // teacherUser take the source's selfUser and partnerUser as they stand.
            ret.hasPartner = ((EnQuestionInfo) questionInfo).isMine;

            ret.assignedRoles =  ((EnQuestionInfo) questionInfo).role;

            ret.partnerUser = ((EnQuestionInfo) questionInfo).selfUser;
            ret.teacherUser = ((EnQuestionInfo) questionInfo).partnerUser;

            ret.selfUser = ((EnQuestionInfo) questionInfo).isMine ? ((EnQuestionInfo) questionInfo).selfUser : ((EnQuestionInfo) questionInfo).partnerUser;

            ret.partnerAudioUrl = ((EnQuestionInfo) questionInfo).partnerAudioUrl;
            ret.examIndex =((EnQuestionInfo) questionInfo).examIndex;

        }

        return ret;
    }

    /**
     * Types 37, 38, 39 and 40 select the exam voice parse.
     */
    protected boolean isReadingType(QuestionInfo questionInfo) {
        return questionInfo.questionType == 39 || questionInfo.questionType == 38 || questionInfo.questionType == 37 || questionInfo.questionType == 40;
    }
}
