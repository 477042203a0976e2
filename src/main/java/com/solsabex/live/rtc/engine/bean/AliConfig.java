/*
 * Serializable Ali connection settings. Unlike AgoraConfig, its uids are strings, and it adds a
 * timestamp, a nonce and a list of gslb addresses.
 */
package com.solsabex.live.rtc.engine.bean;

import java.io.Serializable;
import java.util.List;

public class AliConfig implements Serializable {

    //频道token
    public String liveToken;
    //频道id
    public String liveChannel;

    //阿里appId
    public String appId;

    //本地用户UID
    public String liveUID;
    //AvatarUID，也就是老师的uid
    public String avatarUID;

    public long timeStamp;
    public String nonce;

    public List<String> gslbList;
}
