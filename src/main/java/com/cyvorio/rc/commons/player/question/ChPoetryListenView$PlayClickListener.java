package com.cyvorio.rc.commons.player.question;

import android.view.View;

// class: com.cyvorio.rc.commons.player.question.ChPoetryListenView$PlayClickListener
class ChPoetryListenView$PlayClickListener implements View.OnClickListener {
    // field: listenView
    ChPoetryListenView listenView;
    
    ChPoetryListenView$PlayClickListener()  {}
    
    @Override
    public void onClick(View v) {
        // States 0 and 2 restart from the first verse. While playing, a click stops audio and
        // returns to idle at verse 0.
        if (this.listenView.playState != 1) {
            this.listenView.currentIndex = 0;
            this.listenView.playVerse(this.listenView.currentIndex);
            this.listenView.setPlaying(true);
        } else {
            try {
                this.listenView.playerBus.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
            this.listenView.currentIndex = 0;
            this.listenView.scrollToVerse(this.listenView.currentIndex);
            // Setting state 0 makes any late completion event stop at playVerse's guard.
            this.listenView.playState = 0;
            this.listenView.setPlaying(false);
        }
    }
}
