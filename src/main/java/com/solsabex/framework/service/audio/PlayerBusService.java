package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.BaseService;

/**
 * Plays one song at a time for the whole app, downloading it first when it is remote; listeners
 * registered on the observer hear its status, progress and seeks on the main thread.
 */
public interface PlayerBusService extends BaseService {

    void play(Song song);

    void pause();

    void resume();

    void stop();

    /**
     * @param position milliseconds from the start
     */
    void seekTo(long position);

    /**
     * Reports the current position to the progress listeners now.
     */
    void fetchPosition(boolean isFromCallBack);

    PlayerBusServiceObserver getObserver();
}
