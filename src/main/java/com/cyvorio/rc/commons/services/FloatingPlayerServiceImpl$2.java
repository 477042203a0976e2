package com.cyvorio.rc.commons.services;

/**
 * Posts the current playing flag to the observer. Both service and its playManager must be set
 * before this runs.
 */
class FloatingPlayerServiceImpl$2 implements Runnable {
    FloatingPlayerServiceImpl service;

    @Override
    public void run() {
        this.service.getObserver().notifyPlaying(this.service.playManager.isPlaying());
    }
}
