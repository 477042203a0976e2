package com.solsabex.framework.service.audio.listener;

import com.solsabex.framework.audio.bean.Song;

public interface PlayStatusChangeListener {

    /**
     * @param status one of the codes of com.solsabex.framework.audio.StatusCode
     */
    void onStatusChange(Song song, int status);
}
