/*
 * Receives player error codes from the video layer and takes no action on them.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.base.video.observer.PlayErrorListener;

class PoemPlayErrorListener implements PlayErrorListener {

    @Override
    public void onPlayError(int what, int extra) {

    }
}
