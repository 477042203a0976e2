/*
 * Receives buffering progress updates from the video layer and takes no action on them.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.base.video.observer.PlayBufferingListener;

class PoemBufferingListener implements PlayBufferingListener {

    @Override
    public void onBufferingUpdate(float progress) {

    }
}
