/*
 * Top-level payload for one AI-class cell: course id, total score, node name, an optional
 * animation url, a VodUrl, a PPT image list and a nested CellInfo. parse fills all of these from
 * an org.json object and reuses existing instances. The video and question queries prefer the
 * nested cellInfo and fall back to the top-level vodUrl only when cellInfo is null.
 */
package com.solsabex.live.bean.aiclass.info;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.vod.VodUrl;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCellInfo implements Serializable {
    public int aiCourseId;
    public int totalScore;
    public int schedule;    //视频资源是否可用
    public String nodeName;
    public String animationUrl;
    public VodUrl vodUrl;
    public ArrayList<String> imageList; //PPT列表
    public CellInfo cellInfo;

    public void parse(JSONObject jsonObject) {
        try {
            // A null jsonObject throws here and is caught by the generic handler, leaving every
            // field unchanged.
            LogUtil.debug("ztzt", "cell："+ jsonObject.toString());
            aiCourseId = jsonObject.optInt("aiCourseId");
            totalScore = jsonObject.optInt("totalScore");
            nodeName = jsonObject.optString("nodeName");
            animationUrl = jsonObject.optString("animationUrl");

            if (vodUrl == null) {
                vodUrl = new VodUrl();
            }
            // A missing vodUrl key throws here, so cellInfo, schedule and imageList are skipped
            // for this parse.
            vodUrl.parse(jsonObject.getJSONObject("vodUrl"));

            if (cellInfo == null) {
                cellInfo = new CellInfo();
            }

            // CellInfo.parse catches its own errors, but getJSONObject throws first if the
            // cellInfo key is absent.
            cellInfo.parse(jsonObject.getJSONObject("cellInfo"));
            schedule = jsonObject.optInt("schedule");
            if (imageList == null) {
                imageList = new ArrayList<>();
            } else {
                imageList.clear();
            }
            // A missing imageList key throws after the list was already cleared, leaving it empty;
            // blank urls are skipped.
            JSONArray urlArray = jsonObject.getJSONArray("imageList");
            if (urlArray.length() > 0) {
                final int length = urlArray.length();
                for (int i = 0; i < length; i++) {
                    String imageUrl = urlArray.getString(i);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageList.add(imageUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasAnimation() {
        return !TextUtils.isEmpty(animationUrl);
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    //仅当进度轨为1时，才去使用资源
    public boolean isSchedulePlayVideo() {
        // When cellInfo exists its answer stands even if false; vodUrl is consulted only when
        // cellInfo is null.
        if (schedule == 1) {
            if (cellInfo != null) {
                return cellInfo.hasVideoUrl();
            } else if (vodUrl != null) {
                return vodUrl.hasVideoUrl();
            }
        }
        return false;
    }

    /**
     * Unlike isSchedulePlayVideo this ignores schedule, but it uses the same preference of
     * cellInfo over vodUrl.
     */
    public String getVideoUrl() {
        if (cellInfo != null) {
            return cellInfo.getVideoUrl();
        } else if (vodUrl != null) {
            return vodUrl.getVideoUrl();
        }
        return null;
    }

    public boolean hasQuestion() {
        if (cellInfo != null) {
            return cellInfo.hasQuestion();
        }
        return false;
    }
}
