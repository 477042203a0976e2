/*
 * Handles video player errors by logging that the video is empty, but only while the network is
 * available. It returns true, marking the error as handled by this listener.
 */
package com.cyvorio.rc.commons.player.question;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.NetworkHelpers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PoemVideoErrorListener implements IMediaPlayer.OnErrorListener {

    PoemQuestionView view;

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (NetworkHelpers.isNetworkAvailable(view.getContext())) {
            LogUtil.debug(PoemQuestionView.TAG, "视频为空，请联系老师！");
        }
        return true;
    }
}
