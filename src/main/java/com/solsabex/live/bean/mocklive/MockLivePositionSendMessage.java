/*
 * Seat-setting message with no parameters, supplying only action code 1452.
 */
package com.solsabex.live.bean.mocklive;

import com.solsabex.live.bean.BaseSendMessage;

/**
 * 设置教室座位
 */
public class MockLivePositionSendMessage extends BaseSendMessage {

    @Override
    public int getAction() {
        return 1452;
    }
}
