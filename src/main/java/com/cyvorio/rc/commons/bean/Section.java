/*
 * Holds one course section's playback data, parsed from a JSON object. Both constructors read the
 * same keys with defaults of an empty string or 0; the second also stores a caller-supplied tag in
 * `extraTag`, which the first leaves null.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Section implements Serializable{

    public String  courseId;
    public String  courseName;
    public String  sectionId;//课时id
    public int  sectionNumber;//第NumberID节
    public String sectionName;//课时名称
    public String audioUrl;//音频文件地址
    public int status;//试听课时状态
    /**
     * `listenTime` and `totalTime` are read as longs and become 0 when absent.
     */
    public long listenTime;//记录的收听进度
    public long totalTime;//时长
    public boolean lastPlay;//是否上次播放堂课
    public String coverUrl;//封面地址
    public String extraTag;
    /**
     * Kept as the raw integer, unlike `lastPlay`, which is converted to a boolean.
     */
    public int isPlayed;

    public Section(JSONObject jo) {
        courseId = jo.optString("courseId");
        courseName = jo.optString("courseName");
        sectionId = jo.optString("sectionId");
        sectionNumber = jo.optInt("sectionNumber");
        sectionName = jo.optString("sectionName");
        audioUrl = jo.optString("audioUrl");
        status = jo.optInt("status");
        listenTime = jo.optLong("listenTime");
        // True only for the integer 1; a missing key gives false.
        lastPlay = jo.optInt("lastPlay") == 1;
        coverUrl = jo.optString("coverUrl");
        totalTime = jo.optLong("totalTime");
        isPlayed = jo.optInt("isPlayed");
    }

    /**
     * Same parsing as the single-argument constructor, plus the tag.
     */
    public Section(JSONObject jo, String tag) {
        courseId = jo.optString("courseId");
        courseName = jo.optString("courseName");
        sectionId = jo.optString("sectionId");
        sectionNumber = jo.optInt("sectionNumber");
        sectionName = jo.optString("sectionName");
        audioUrl = jo.optString("audioUrl");
        status = jo.optInt("status");
        listenTime = jo.optLong("listenTime");
        lastPlay = jo.optInt("lastPlay") == 1;
        coverUrl = jo.optString("coverUrl");
        totalTime = jo.optLong("totalTime");

        extraTag = tag;

        isPlayed = jo.optInt("isPlayed");
    }
}
