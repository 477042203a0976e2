/*
 * Holds a chat message's sender id and sender category code.
 */
package com.solsabex.live.bean;

public class WsChatParams {
    public String fromUserId;
    public int fromType; //1-老师，2-自己，3-其他同学
}
