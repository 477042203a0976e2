/*
 * Parses a video list, together with pay and block flags, from a reply's data object. Each object
 * in videoList is appended to videos as a VideoInfo.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有趣视频
 */
public class ExerciseInterestingVideoInfo extends BaseObject {
    
    /**
     * Created at declaration and only appended to, so parsing the same instance twice keeps the
     * first batch and adds the second after it.
     */
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    public int payStatus;
    public int blockAuth;
    
    /**
     * Non-static, so instances are made through the enclosing object, as parse does.
     */
    public class VideoInfo {
        public String videoId;
        public String videoName;
        public String videoCover;
        public String videoTime;
        public String videoUrl;
        public int watchStatus;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            // A non-null reply must carry a data object, because obj is used without a check. A
            // missing videoList is allowed and leaves the list empty.
            payStatus = obj.optInt("payStatus");
            blockAuth = obj.optInt("blockAuth");
            JSONArray array = obj.optJSONArray("videoList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Non-object elements are skipped, so videos can be shorter than videoList.
                    if (json != null) {
                        VideoInfo info = new VideoInfo();
                        info.videoId = json.optString("videoId");
                        info.videoName = json.optString("videoName");
                        info.videoUrl = json.optString("videoUrl");
                        info.videoCover = json.optString("videoCover");
                        info.videoTime = json.optString("videoTime");
                        info.watchStatus = json.optInt("watchStatus");
                        videos.add(info);
                    }
                }
            }
        }
    }
}
