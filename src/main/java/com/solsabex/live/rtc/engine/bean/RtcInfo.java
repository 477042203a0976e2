/*
 * Holds a vendor tag with both vendor configs; AgoraEngine reads only agoraConfig.
 */
package com.solsabex.live.rtc.engine.bean;

import java.io.Serializable;

/**
 * 不管是哪家rtc，都需要的必要基本信息，保持一致
 * 现在是阿里和声网
 */
public class RtcInfo implements Serializable {
    public String rtcType;

    public AgoraConfig agoraConfig;

    public AliConfig aliConfig;

}
