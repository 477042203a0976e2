/*
 * Class-finished message with no parameters, giving just the fixed action code 1403.
 */
package com.solsabex.live.bean.mocklive;

import com.solsabex.live.bean.BaseSendMessage;

/**
 * 上课结束
 */
public class MockLiveFinishSendMessage extends BaseSendMessage {

    @Override
    public int getAction() {
        return 1403;
    }
}
