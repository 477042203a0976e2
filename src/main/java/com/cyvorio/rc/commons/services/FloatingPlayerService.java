package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

/**
 * The small player that keeps a course's audio playing over the other screens.
 */
public interface FloatingPlayerService extends BaseService {

    FloatingPlayerServiceObserver getObserver();

    void setPlayerVisibility(int visibility);

    void togglePlay();

    void pausePlay();

    void hidePlayer();

    void enableAutoResume();

    void openPlayPage();
}
