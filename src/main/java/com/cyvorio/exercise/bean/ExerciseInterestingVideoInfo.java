/*
 * Parses the fun-video page response: pay status, a block flag and a video list, all read from the
 * nested "data" object. Each array element that is a JSON object becomes a VideoInfo added to
 * videoList, and other elements are skipped. When data is missing, the fields keep their defaults.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 趣味视频页面信息
 */

public class ExerciseInterestingVideoInfo extends BaseObject {
    public int payStatus;
    public int blockAuth;
    /**
     * parse only appends to this list and never clears it, so a second parse on the same object
     * adds every video again.
     */
    public ArrayList<VideoInfo> videoList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (null != jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Without data, payStatus and blockAuth stay 0 and videoList stays empty.
            if (data == null) {
                return;
            }
            payStatus = data.optInt("payStatus");
            blockAuth = data.optInt("blockAuth");

            JSONArray videoArray = data.optJSONArray("videoList");
            if(videoArray != null && videoArray.length() > 0) {
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject objit = videoArray.optJSONObject(i);
                    if(objit != null) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.videoId = objit.optString("videoId");
                        videoInfo.videoName = objit.optString("videoName");
                        videoInfo.videoUrl = objit.optString("videoUrl");
                        videoInfo.videoCover = objit.optString("videoCover");
                        videoInfo.videoTime = objit.optString("videoTime");
                        // watchStatus reads as 0 when missing or non-numeric. The string fields
                        // read as "".
                        videoInfo.watchStatus = objit.optInt("watchStatus");
                        videoList.add(videoInfo);
                    }
                }
            }
        }
    }

    public class VideoInfo {
        public String videoId; // 视频id
        public String videoName;
        public String videoUrl;
        public String videoCover;
        public String videoTime;
        public int watchStatus;
    }
}
