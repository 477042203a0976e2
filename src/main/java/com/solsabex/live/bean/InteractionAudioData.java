/*
 * Data holder for an interaction audio item's voice id and remaining time, with a toString that
 * prints both.
 */
package com.solsabex.live.bean;

public class InteractionAudioData {

    public int voiceId;

    public int timeLeft;

    @Override
    public String toString() {
        return "InteractionAudioData{" +
                "voiceId=" + voiceId +
                ", timeLeft='" + timeLeft + '\'' +
                '}';
    }
}
