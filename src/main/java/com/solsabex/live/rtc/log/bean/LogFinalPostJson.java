/*
 * Outer request body that pairs the client IP with the already-serialized record string; sendLive,
 * sendVod and sendStat build it.
 */
package com.solsabex.live.rtc.log.bean;

public class LogFinalPostJson {
    /**
     * 网络ip
     */
    public String clientIp;
    /**
     * 内容
     */
    public String message;

    public LogFinalPostJson(String clientIp, String message) {
        this.clientIp = clientIp;
        this.message = message;
    }
}
