/*
 * Receives WebSocket connection events: open, each parsed incoming message, closing and closed
 * with code and reason, reconnects and failures.
 */
package com.solsabex.live.rtc.websocket.listener;

import com.solsabex.live.bean.BaseReceiveMessage;

/**
 * 消息回调
 */
public interface WebSocketCallBack {
    void onOpen();
    void onMessage(BaseReceiveMessage message);
    void onClosing(int code, String reason);
    void onClosed(int code, String reason);
    void onReconnect(int code);
    void onFailure(Throwable t);
}
