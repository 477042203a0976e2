/*
 * Shared string constants for the logging code: map keys, log type values, player names, scene
 * codes, interaction and stat types, and numeric code strings. LogUtils writes liveType, vodType
 * and statType into each record's type field, and VodLogBean takes ijkPlayerName as its default
 * player.
 */
package com.solsabex.live.rtc.log;

public class LogConstant {
    public static String aiKey = "ai";
    public static String liveKey = "live";
    public static String bannerIdKey = "bannerID";
    public static String tagIdKey = "tagid";
    public static String nameKey = "name";
    public static String typeKey = "type";
    public static String idKey = "id";
    public static String eventKey = "event";

    /**
     * Written into LogBaseJson.type: sendLive uses liveType, sendStat uses statType, and sendVod,
     * sendVodConnect and sendVodPlayInfo all use vodType.
     */
    public static String liveType = "live";
    public static String vodType = "vod";
    public static String statType = "stat";

    /**
     * ijkPlayerName is the default value of VodLogBean.player, so a record reports it unless the
     * caller overwrites player.
     */
    public static String ijkPlayerName = "ijkPlayer";
    public static String androidPlayerName = "androidPlayer";

    public static String watchVideo = "watch_video";//视频观看
    public static String watchAudio = "watch_audio";//音频观看

    public static String lanvatiaName = "lanvatia";

    public static String quizType = "quiz";
    public static String questionType = "question";
    public static String voiceType = "voice";
    public static String homeworkType = "homework";

    /** Stat subtype and failure reason of a homework submission. */
    public static String HOMEWORK_SUBMIT = "homework_submit";
    public static String SUBMIT_FAILED = "submit_failed";
    public static String websocketType = "websocket";

    public static String code101 = "101";
    public static String code102 = "102";
    public static String code103 = "103";
    public static String code201 = "201";
    public static String code301 = "301";
    public static String code302 = "302";
    public static String code401 = "401";
    public static String code402 = "402";
    public static String code403 = "403";
    public static String code501 = "501";

    public static String playbackType = "playback";// 回放
    public static String fakeLiveType = "fakelive";// 仿直播
    public static String previewType = "preview";// 预览

    public static class Key {
    }

    public static class PageEvent {
    }
}
