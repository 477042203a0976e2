/*
 * On-demand playback record used by sendVod, sendVodConnect and sendVodPlayInfo. player defaults
 * to ijkPlayer. value is an org.json object, which the last two methods drop from fastjson
 * serialization and then re-insert as nested JSON.
 */
package com.solsabex.live.rtc.log.bean;

import com.solsabex.live.rtc.log.LogConstant;

import org.json.JSONObject;

public class VodLogBean extends LogBaseJson {

    /**
     * 场景编码 watch_video/watch_audio
     */
    public String sceneType;

    /**
     * 播放链接
     */
    public String url;

    /**
     * 播放器名称 ijkPlayer/androidPlayer
     */
    public String player = LogConstant.ijkPlayerName;
    /**
     * 域名解析IP
     */
    public String urlIP;

    /**
     * 播放值
     */
    public JSONObject value;

    public long freezeTime; // 卡顿时长

    public long progress; // 当前播放时长
}
