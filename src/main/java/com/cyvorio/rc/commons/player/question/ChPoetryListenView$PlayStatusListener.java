package com.cyvorio.rc.commons.player.question;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;

// class: com.cyvorio.rc.commons.player.question.ChPoetryListenView$PlayStatusListener
class ChPoetryListenView$PlayStatusListener implements PlayStatusChangeListener {
    // field: listenView
    ChPoetryListenView listenView;
    
    ChPoetryListenView$PlayStatusListener()  {}
    
    @Override
    public void onPlayStatusChanged(Song song, int status) {
        // Status 7 advances to the next verse. playVerse ends the sequence once the index passes
        // the last verse.
        if (status != 7) {
            if (status == -1) {
                // A -1 status resets to idle only when no network is available. Otherwise it is
                // ignored and the state stays unchanged.
                if (!NetworkHelpers.isNetworkAvailable(this.listenView.getContext())) {
                    ToastUtils.showShortToast(this.listenView.getContext(), "播放出错，请重新播放!");
                    this.listenView.currentIndex = 0;
                    this.listenView.scrollToVerse(this.listenView.currentIndex);
                    this.listenView.playState = 0;
                    this.listenView.setPlaying(false);
                }
            }
        } else {
            this.listenView.currentIndex = this.listenView.currentIndex + 1;
            this.listenView.playVerse(this.listenView.currentIndex);
        }
    }
}
