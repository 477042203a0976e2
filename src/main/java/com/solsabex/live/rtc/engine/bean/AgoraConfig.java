/*
 * Serializable Agora connection settings, including avatarUID, the anchor's uid that engine
 * callbacks filter on.
 */
package com.solsabex.live.rtc.engine.bean;

import java.io.Serializable;

public class AgoraConfig implements Serializable {
    public String liveToken;
    public int liveUID;
    public String liveChannel;
    public String appId;

    //角色 主播
    public String role = "";

    //远端流id 老师
    public int avatarUID;
}
