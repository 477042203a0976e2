/*
 * Callbacks an engine raises when the anchor arrives with its view, leaves, or another user joins.
 */
package com.solsabex.live.rtc.engine;

import android.view.View;

public interface RtcListener {
    //声网专用回调：主播加入
    void onAnchorJoined(View view);

    //声网专用回调：主播离开
    void onAnchorLeft();

    //声网专用回调：对端加入
    void onPeerJoined(int uid);
}
