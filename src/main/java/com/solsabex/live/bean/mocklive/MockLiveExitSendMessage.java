/*
 * Exit message with no parameters, giving only the fixed action 1440.
 */
package com.solsabex.live.bean.mocklive;

import com.solsabex.live.bean.BaseSendMessage;

public class MockLiveExitSendMessage extends BaseSendMessage {

    @Override
    public int getAction() {
        return 1440;
    }
}
