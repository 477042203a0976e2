package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Knowledge points of one course section.
 */
public class OnlineExerciseKnowledgePointList extends BaseObject {
    public List<KnowledgeListBean> knowledgeList =  new ArrayList<KnowledgeListBean>();
    /**
     * parse sets only courseSectionId and knowledgeList. The other fields keep their defaults
     * here.
     */
    public int sectionCount;
    public int sectionIndex;
    public int status;
    public String courseSectionId;

    public boolean isLocked;
    public boolean isFinished;
    /**
     * Taken from the map's level when the dialog opens: its type (21 to 25), its stars and how many
     * it can give.
     */
    public int levelType;
    public int starCount;
    public int totalStarCount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without "data" the fields keep their defaults; with it, its "knowledgeList" array is
        // assumed present.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        courseSectionId = data.optString("courseSectionId");
        JSONArray knowledgeArry = data.optJSONArray("knowledgeList");
        JSONObject knowledgeJson;
        KnowledgeListBean knowledgeListBean;
        for (int i = 0; i < knowledgeArry.length(); i++) {
            knowledgeJson = knowledgeArry.optJSONObject(i);
            knowledgeListBean = new KnowledgeListBean(knowledgeJson);
            knowledgeList.add(knowledgeListBean);
        }
    }

    public static class KnowledgeListBean {
        public String knowledge;

        public KnowledgeListBean(JSONObject jsonObject) {
            knowledge = jsonObject.optString("knowledge");
        }
    }
}
