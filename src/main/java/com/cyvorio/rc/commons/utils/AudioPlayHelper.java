/*
 * Static wrappers that look up the audio service registered under "srv_bg_audio_graded" from the
 * application context and forward play, release and pause requests to it. Each method repeats the
 * lookup and does nothing when the service is absent, so callers need no null checks and no state
 * is kept here.
 */
package com.cyvorio.rc.commons.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class AudioPlayHelper {
    public static void play(String audioUrl, boolean pauseOther){
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService
                ("srv_bg_audio_graded");
        if(audioService != null){
            audioService.playAudioLooped(audioUrl, pauseOther);
        }
    }

    /**
     * Delegates with pauseOther set to true.
     */
    public static void play(String audioUrl){
        play(audioUrl, true);
    }

    public static void release(){
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService
                ("srv_bg_audio_graded");
        if(audioService != null){
            audioService.releaseAll();
        }
    }

    /**
     * Unlike play, which goes through playAudioLooped, this passes a dataId along and calls
     * playAudio.
     */
    public static void playFile(String audioUrl, String dataId, boolean pauseOther){
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService
                ("srv_bg_audio_graded");
        if(audioService != null){
            audioService.playAudio(audioUrl, dataId, pauseOther);
        }
    }

    public static void pause(){
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService
                ("srv_bg_audio_graded");
        if(audioService != null){
            audioService.pausePlayback();
        }
    }

    public static void resume(){
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService
                ("srv_bg_audio_graded");
        if(audioService != null){
            audioService.stopPlayback();
        }
    }
}
