/*
 * One cell of an AI lesson node, filled from an org.json object by parse: ids and style, a VodUrl,
 * image and subtitle string lists, a QuestionInfo converted through fastjson, and a timeout. parse
 * reuses any existing vodUrl and list instances, so a repeated parse refreshes them in place.
 * hasVideoUrl, getVideoUrl and hasQuestion answer from the parsed state and return false or null
 * when their part is missing. DataCellInfo holds one CellInfo and delegates its video and question
 * queries to it.
 */
package com.solsabex.live.bean.aiclass.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.vod.VodUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellInfo implements Serializable {
    public int cellId;                      //当前细胞的ID
    public int nodeId;                      //细胞所属的节点ID
    public int branchId;                    //细胞所属的分支ID
    public int style;                       //细胞风格
    public long timeout;                    //细胞超时时间
    public String video;
    public List<String> imageList;   //默认图片列表
    public List<String> subtitleList;// 字幕
    public QuestionInfo questionInfo;       // 题目
    public VodUrl vodUrl;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        // getJSONObject and getJSONArray throw when vodUrl, imageList, subtitleList or
        // questionInfo is absent. The remaining steps are then skipped: fields set earlier keep
        // their new values and later ones keep their old ones. Because timeout is parsed last, a
        // missing questionInfo leaves it unchanged. Both exception kinds are only logged.
        try {
            cellId = json.optInt("cellId");
            nodeId = json.optInt("nodeId");
            branchId = json.optInt("branchId");
            style = json.optInt("style");
            video = json.optString("video");
            if (this.vodUrl == null) {
                this.vodUrl = new VodUrl();
            }
            this.vodUrl.parse(json.getJSONObject("vodUrl"));
            JSONArray imageArray = json.getJSONArray("imageList");
            imageList = parseList(imageList, imageArray);

            JSONArray subtitleArray = json.getJSONArray("subtitleList");
            subtitleList = parseList(subtitleList, subtitleArray);

            // The question is rebuilt by turning the org.json object back into text and parsing
            // that text into the bean with fastjson.
            questionInfo = JSON.parseObject(json.getJSONObject("questionInfo").toString(), QuestionInfo.class);
            timeout = json.optLong("timeout");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("ztzt", "解析cellInfo JSONException异常：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("ztzt", "解析cellInfo异常：" + e.getMessage());
        }
    }

    // 返回填充后的列表，传入为空时新建
    private List<String> parseList(List<String> list, JSONArray array) throws JSONException {
        // The passed-in list is cleared rather than replaced, so anyone holding it sees the new
        // contents. A null or empty array leaves it empty, and empty strings are dropped, e.g.
        // ["a","","b"] yields [a, b].
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        if (array != null && array.length() > 0) {
            final int length = array.length();
            for (int i = 0; i < length; i++) {
                String string = array.getString(i);
                if (!TextUtils.isEmpty(string)) {
                    list.add(string);
                }
            }
        }
        return list;
    }

    public boolean hasVideoUrl() {
        if (vodUrl == null) {
            return false;
        }
        return vodUrl.hasVideoUrl();
    }

    public String getVideoUrl() {
        if (vodUrl == null) {
            return null;
        }
        // Only the mp4 variant is read; a missing mp4 or an empty mp4 url yields null.
        if (vodUrl.mp4 != null && !TextUtils.isEmpty(vodUrl.mp4.getUrl())) {
            return vodUrl.mp4.getUrl();
        }
        return null;
    }

    public boolean hasQuestion() {
        if (questionInfo != null) {
            return questionInfo.isValid(); //题目是否有效
        }
        return false;
    }
}
