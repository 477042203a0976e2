/*
 * Parses homework detail from the "data" object: the id, the status, optional text and audio
 * comments, and a list of questions that fastjson builds and tags with the homework id.
 */
package com.solsabex.live.bean.question;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkDetailInfo extends AIBaseObject implements Serializable {

    public int homeworkId;
    /** 作业状态 **/
    public int homeworkStatus;
    /** 是否修改 1表示修改，0表示没有 **/
    public int isRevision = 0;

    /** 文本批改结果 **/
    public String textComment;

    /** 语音文件地址 **/
    public String audioComment;

    /** 是否有文本批改 **/
    public boolean hasTextComment() {
        return !TextUtils.isEmpty(textComment);
    }

    /** 是否有语音批改 **/
    public boolean hasAudioComment() {
        return !TextUtils.isEmpty(audioComment);
    }

    /**
     * 作业列表
     */
    public List<QuestionInfo> questionList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            JSONObject dO = jsonObject.getJSONObject("data");
            homeworkId = dO.getInt("homeworkId");
            homeworkStatus = dO.getInt("homeworkStatus");
            // A JSON null becomes Java null here instead of the text "null" that getString would
            // return, so hasTextComment and hasAudioComment report false for it. A missing key
            // still throws from get.
            textComment = JSONObject.NULL.equals(dO.get("textComment")) ? null : dO.getString("textComment");
            audioComment = JSONObject.NULL.equals(dO.get("audioComment")) ? null : dO.getString("audioComment");
            // The list is emptied before the array is read, so if questionList is absent the old
            // questions are gone and the list stays empty.
            if (questionList == null) {
                questionList = new ArrayList<>();
            } else {
                questionList.clear();
            }
            JSONArray jsonArray = dO.getJSONArray("questionList");
            int size = jsonArray.length();
            for (int i = 0 ; i < size ; i ++) {
                JSONObject jO = jsonArray.getJSONObject(i);
                // Each element goes through fastjson, and a null result is skipped. homeworkId was
                // read first so that every question can be stamped with it.
                QuestionInfo data = JSON.parseObject(jO.toString() , QuestionInfo.class);
                if (data != null) {
                    data.homeworkId = homeworkId;
                    questionList.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches fastjson failures. In either case parsing stops at the failing element,
            // and the questions added before it are kept.
            e.printStackTrace();
        }
    }
}
