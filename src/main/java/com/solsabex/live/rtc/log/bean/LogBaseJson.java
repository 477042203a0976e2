/*
 * Shared fields of every log record, serialized by fastjson into the message string. fillBaseInfo
 * overwrites the ids, mobile and connectType, and the send methods set type. role, platform and
 * subType keep their defaults unless a caller changes them, and version is read from the app
 * context each time a bean is constructed.
 */
package com.solsabex.live.rtc.log.bean;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

public class LogBaseJson {

    /**
     * 用户Id
     */
    public long userId;
    /**
     * app用户Id
     */
    public long appUserId;
    /**
     * 大班Id
     */
    public long bigClassId;
    /**
     * 小班Id
     */
    public long classId;
    /**
     * 课程Id
     */
    public long courseId;

    /**
     * 日志类型 live/vod/stat
     */
    public String type;

    /**
     * 手机信息
     */
    public long mobile;
    /**
     * 角色
     */
    public String role = "student";

    /**
     * 系统平台 ps: android
     */
    public String platform = "android";

    /**
     * 版本
     */
    public String version = VersionUtils.getVersionName(BaseApp.getAppContext());

    /**
     * 连接类型： 4G/wifi
     */
    public String connectType;

    /**
     * 子类型
     */
    public String subType = "";
}
