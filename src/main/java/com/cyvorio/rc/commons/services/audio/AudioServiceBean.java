package com.cyvorio.rc.commons.services.audio;

/**
 * One background sound asked for by a caller: its id, the audio to play and whether sound is on.
 */
public class AudioServiceBean {

    public String id;
    public String path;
    public boolean soundOn;
    /** Whether the sound is playing now, or waits to be resumed. */
    public boolean playing;

    public AudioServiceBean(String id, String path, boolean soundOn) {
        this.id = id;
        this.path = path;
        this.soundOn = soundOn;
    }
}
