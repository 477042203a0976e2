/*
 * Reads the "data" object of a response into right and wrong answer counts for three subjects:
 * math, chinese and english. Each subject gets its own ProblemInfo, which reads six integer
 * counts, and a missing count key gives 0. parse calls the parent parse on the whole object first.
 */
package com.cyvorio.exercise.correctnotebook.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CorrectNotebookCollectInfo extends BaseObject implements Serializable {

    public ProblemInfo mathInfo;
    public ProblemInfo chineseInfo;
    public ProblemInfo englishInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without "data", the three subject fields keep their previous values, which are null on a
        // fresh instance.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            JSONObject jsonobject1 = data.optJSONObject("math");
            // A missing subject key still gives a ProblemInfo with every count at zero, because
            // the constructor skips a null object.
            mathInfo = new ProblemInfo(jsonobject1);

            JSONObject jsonobject2 = data.optJSONObject("chinese");
            chineseInfo = new ProblemInfo(jsonobject2);

            JSONObject jsonobject3 = data.optJSONObject("english");
            englishInfo = new ProblemInfo(jsonobject3);
        }
    }

    public class ProblemInfo implements Serializable {
        public int correctCnt;
        public int wrongCnt;
        public int exerciseCorrectCnt;
        public int notebookCorrectCnt;
        public int exerciseWrongCnt;
        public int notebookWrongCnt;

        public ProblemInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                correctCnt = jsonObject.optInt("correctCnt");
                wrongCnt = jsonObject.optInt("wrongCnt");
                exerciseCorrectCnt = jsonObject.optInt("exerciseCorrectCnt");
                notebookCorrectCnt = jsonObject.optInt("notebookCorrectCnt");
                exerciseWrongCnt = jsonObject.optInt("exerciseWrongCnt");
                notebookWrongCnt = jsonObject.optInt("notebookWrongCnt");
            }
        }
    }

}
