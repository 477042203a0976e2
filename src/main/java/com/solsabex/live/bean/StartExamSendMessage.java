/*
 * Outgoing message that overrides only getAction, returning fixed code 1600.
 */
package com.solsabex.live.bean;

public class StartExamSendMessage extends BaseSendMessage {
    @Override
    public int getAction() {
        return 1600;
    }
}
