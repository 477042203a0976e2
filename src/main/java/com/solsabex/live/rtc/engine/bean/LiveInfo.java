/*
 * Serializable description of a lesson's live session, which getAgoraConfig turns into the Agora
 * connection settings.
 */
package com.solsabex.live.rtc.engine.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {
    public String lessonNumber;
    public String roomNumber;
    public String channel;
    public int uid;
    public String role;
    public int teacherUid;
    public String appId;
    public String channelKey;

    /**
     * Builds a new AgoraConfig each call: channel becomes liveChannel, teacherUid becomes
     * avatarUID, channelKey becomes liveToken and uid becomes liveUID; lessonNumber and roomNumber
     * are not carried over.
     */
    public AgoraConfig getAgoraConfig() {
        AgoraConfig agoraConfig = new AgoraConfig();
        agoraConfig.appId = appId;
        agoraConfig.liveChannel = channel;
        agoraConfig.avatarUID = teacherUid;
        agoraConfig.liveToken = channelKey;
        agoraConfig.liveUID = uid;
        agoraConfig.role = role;
        return agoraConfig;
    }
}
