/*
 * Parses video-based exercise data: section and unit names, subject type, status, allowed time,
 * and a list of videos each paired with its questions. Each VideoQuestionListBean turns its
 * questionList into QuestionInfo objects. It also stores its video string on the first question's
 * remark, so the video travels with the question list.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseVideoQuestionInfo extends BaseObject implements Serializable{


    public List<VideoQuestionListBean> videoQuestionList = new ArrayList<VideoQuestionListBean>();
    public String subjectType;
    public int exerciseStatus;
    public String sectionName;
    public String unitName;
    public int allowTime;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Returns early when data or its videoQuestionList array is missing.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null) return;

        exerciseStatus=dataJson.optInt("exerciseStatus");
        subjectType=dataJson.optString("subjectType");
        sectionName=dataJson.optString("sectionName");
        unitName = dataJson.optString("unitName");
        allowTime = dataJson.optInt("allowTime");

        JSONArray jsonArray = dataJson.optJSONArray("videoQuestionList");
        if (jsonArray == null) return;
        for(int i=0;i<jsonArray.length();i++){
            // Entries are appended to a list created with the object, so a repeated parse adds to
            // it rather than replacing it.
            videoQuestionList.add(new VideoQuestionListBean(jsonArray.optJSONObject(i)));
        }
    }

    public static class VideoQuestionListBean implements Serializable {
        public String video;
        public List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();

        public VideoQuestionListBean(JSONObject jsonObject) {
            video = jsonObject.optString("video");
            JSONArray jsonArray = jsonObject.optJSONArray("questionList");
            for (int i = 0; i < jsonArray.length(); i++) {
                QuestionInfo questionInfo = new QuestionInfo(jsonArray.optJSONObject(i));
                // Only the question at index 0 gets the video in remark; later questions keep
                // whatever QuestionInfo set. Example: with three questions, only
                // questionList.get(0) carries the video, and with no questions no remark is set.
                if (i == 0) questionInfo.remark = video;
                questionList.add(questionInfo);
            }
        }
    }
}
