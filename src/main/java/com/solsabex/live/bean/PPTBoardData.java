/*
 * Pairs a whiteboard action code with a ResourceBoardData.MessageBody payload.
 */
package com.solsabex.live.bean;

/**
 * 普通PPT白板操作
 */
public class PPTBoardData {

    public int action;

    public ResourceBoardData.MessageBody msgBody;

}
