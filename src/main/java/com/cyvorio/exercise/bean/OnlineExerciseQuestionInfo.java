/*
 * Parses a JSON response into exercise packages, each holding one question and a list of video
 * strings. After the inherited parse runs, parse reads data.packageList and builds one PackageInfo
 * per entry, in array order. Each entry goes into both the keyed map and the ordered list, so the
 * two collections are filled together.
 */
package com.cyvorio.exercise.bean;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseQuestionInfo extends OnlineQuestionInfo implements Serializable{

    /**
     * Raw map from packageId to PackageInfo. A later package with the same packageId replaces the
     * earlier one here, while both stay in packageInfoList.
     */
    public HashMap packageInfoMap = new HashMap();

    public List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        JSONArray jsonArray = dataObject.optJSONArray("packageList");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            PackageInfo info = new PackageInfo(obj);
            packageInfoMap.put(info.packageId, info);
            packageInfoList.add(info);
        }
    }

    public class PackageInfo implements Serializable{
        public String packageId;

        public QuestionInfo questionInfo;

        public List<String> videoList = new ArrayList<String>();

        /**
         * Reads packageId, wraps questionInfo in a QuestionInfo, and copies each videoList entry
         * as a string in array order.
         */
        public PackageInfo(JSONObject object) {
            packageId = object.optString("packageId");
            questionInfo = new QuestionInfo(object.optJSONObject("questionInfo"));
            JSONArray array = object.optJSONArray("videoList");
            for (int i = 0; i < array.length(); i++) {
                videoList.add(array.optString(i));
            }
        }
    }
}
