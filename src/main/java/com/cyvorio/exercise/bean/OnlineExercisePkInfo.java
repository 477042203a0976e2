/*
 * Parses the start of a PK match from the response's "data" object into three beans: the other
 * player's profile, that player's recorded answers, and the questions to play, plus the section
 * id. Each bean fills itself in its constructor from the child object that parse passes in.
 * PlayerAnswerBean can also write its answers back to JSON with toJsonArray, keeping only the
 * question id, correctness and time spent.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineExercisePkInfo extends BaseObject implements Serializable {

    public QuestionListBean questionList;
    public PlayerAnswerBean playerAnswer;
    public PlayerInfoBean playerInfo;
    public String courseSectionId;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without "data" the fields stay null; with it, its three children are assumed present. No
        // bean constructor checks for null.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        this.playerInfo = new PlayerInfoBean(data.optJSONObject("playerInfo"));
        this.playerAnswer = new PlayerAnswerBean(data.optJSONObject("playerAnswer"));
        this.questionList = new QuestionListBean(data.optJSONObject("questionList"));
        this.courseSectionId = data.optString("courseSectionId");
    }

    public static class QuestionListBean implements Serializable {

        public String subjectType;
        public long allowTime;
        public List<QuestionInfo> questions = new ArrayList<>();

        public QuestionListBean(JSONObject jsonObject) {

            // subjectType is kept as a string here, while LevelInfo in the map bean reads it as an
            // int.
            this.subjectType = jsonObject.optString("subjectType");
            this.allowTime = jsonObject.optLong("allowTime");
            // A zero, negative or missing "allowTime" is replaced by 90000, so allowTime is
            // positive after construction.
            if(allowTime <= 0) {
                this.allowTime = 90000;
            }
            JSONArray questionListArray = jsonObject.optJSONArray("questionList");
            // The list is built locally and assigned at the end, replacing the empty list created
            // with the field; questions keep the order of "questionList".
            List<QuestionInfo> questionInfos = new ArrayList<>();
            for (int i = 0; i <questionListArray.length() ; i++) {
                JSONObject questionObject = questionListArray.optJSONObject(i);
                questionInfos.add(new QuestionInfo(questionObject));
            }
            this.questions = questionInfos;

        }

    }

    public static class PlayerAnswerBean implements Serializable {

        public String answerRecordId;
        /**
         * Filled in the constructor and read by toJsonArray; entries keep the order of
         * "answerList".
         */
        public List<AnswerListBean> answerList;

        public PlayerAnswerBean(JSONObject jsonObject) {
            this.answerRecordId = jsonObject.optString("answerRecordId");
            JSONArray answerListArray = jsonObject.optJSONArray("answerList");
            this.answerList = new ArrayList<>();
            AnswerListBean answerListBean;
            for (int i = 0; i < answerListArray.length(); i++) {
                answerListBean = new AnswerListBean(answerListArray.optJSONObject(i));
                answerList.add(answerListBean);
            }
        }

        /**
         * Builds one JSON object per answer, in list order, with keys questionId, isRight and
         * spendTime, turning isRight back into 1 or 0. For example, a right answer that took 4200
         * gives isRight 1 and spendTime 4200. If a put throws, the method returns null rather than
         * a partly filled array.
         */
        public JSONArray toJsonArray(){
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = null;
                for (int i = 0; i < answerList.size(); i++) {
                    json = new JSONObject();
                    json.put("questionId", answerList.get(i).questionId);
                    json.put("isRight", answerList.get(i).isRight ? 1 : 0);
                    json.put("spendTime", answerList.get(i).spendTime);
                    jsonArray.put(json);
                }
                return jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static class AnswerListBean implements Serializable {

            public String questionId;
            public boolean isRight;
            public long spendTime;

            public AnswerListBean(JSONObject jsonObject) {
                this.questionId = jsonObject.optString("questionId");
                // True only when "isRight" reads as 1; toJsonArray writes it back as 1 or 0.
                this.isRight = jsonObject.optInt("isRight")==1;
                this.spendTime = jsonObject.optLong("spendTime");
            }
        }
    }

    public static class PlayerInfoBean implements Serializable {

        public String headPhoto;
        public String headFrameUrl;
        public String nickName;
        public String school;
        public String rank;
        /**
         * score is an int, while rank is kept as the string sent.
         */
        public int score;
        public String studentId;



        public PlayerInfoBean(JSONObject jsonObject) {
            this.headPhoto = jsonObject.optString("headPhoto");
            this.headFrameUrl = jsonObject.optString("headFrameUrl");
            this.nickName = jsonObject.optString("nickName");
            this.school = jsonObject.optString("school");
            this.rank = jsonObject.optString("rank");
            this.score = jsonObject.optInt("score");
            this.studentId = jsonObject.optString("studentId");
        }
    }
}
