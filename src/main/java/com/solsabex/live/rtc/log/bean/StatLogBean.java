/*
 * Status-event record sent by sendStat. status defaults to 0, isLecturer to false, and the string
 * fields to null until the caller sets them.
 */
package com.solsabex.live.rtc.log.bean;

public class StatLogBean extends LogBaseJson {

    /**
     * 状态Id
     */
    public String statId;

    /**
     * 是否是讲师
     */
    public boolean isLecturer;

    /**
     * 错误原因
     */
    public String reason;

    /**
     * 具体状态
     */
    public int status = 0;
}
