/*
 * Holds one chat line for display, built either from a received message or as a local notice.
 * fromType drives the checks: -1 for isMyself, -2 for isForbidChat, 0, 2 or 4 for isSysMessage,
 * and 2 or 4 for isTeacher. contentType 1 marks an emoji.
 */
package com.solsabex.live.bean;

import com.xs.utils.LogUtil;

public class ChatBean {
    public int fromType;
    public String text;//要显示的信息
    public String name;
    public int contentType;//0-普通文本 1-emoji
    public long time;
    public int tag;

    public ChatBean(int fromType, String name, String text, int tag, int contentType) {
        this.fromType = fromType;
        this.name = name;
        this.text = text;
        this.tag = tag;
        this.contentType = contentType;
    }

    public ChatBean(int fromType, String name, String text, int tag, long time, int contentType) {
        this.fromType = fromType;
        this.name = name;
        this.text = text;
        this.tag = tag;
        this.time = time;
        this.contentType = contentType;
    }

    public boolean isMyself() {

        return fromType == -1;
    }

    public boolean isForbidChat() {
        return fromType == -2;
    }

    public boolean isEmoji() {
        return this.contentType == 1;
    }

    /**
     * Reads fromType from the message params, and name, text, tag and type from its data.
     * parseParams needs params to be present. parseData substitutes empty data, so the
     * data-derived fields may be defaults. time stays 0.
     */
    public static ChatBean createChatBean(BaseReceiveMessage message) {

        WsChatParams parms = message.parseParams(WsChatParams.class);
        WsChatData data  = message.parseData(WsChatData.class);
        LogUtil.e("ztzt",message.data.toString());
        LogUtil.e("ztzt",message.params.toString());

        ChatBean bean = new ChatBean(parms.fromType, data.name, data.text, data.tag, data.type);

        return bean;
    }

    /**
     * Builds the notice shown when the chat filter changes; fromType -2 makes isForbidChat true,
     * and the text depends on isShowAll.
     */
    public static ChatBean createMessageType(boolean isShowAll) {
        String name = "系统消息";
        String text = isShowAll ? "显示全员消息" : "只显示老师消息";
        ChatBean bean = new ChatBean(-2, name, text, 0, 0);

        return bean;
    }

    public boolean isSysMessage() {
        return fromType == 0 ||
                fromType == 2 ||
                fromType == 4;
    }

    public boolean isTeacher() {
        return fromType == 2 || fromType == 4;
    }
}
