/*
 * Data holder for an interaction audio item's added score and total score, with a printable
 * toString.
 */
package com.solsabex.live.bean;

public class InteractionAudioAddScoreData {

    public int addScore;

    public int totalScore;

    @Override
    public String toString() {
        return "InteractionAudioData{" +
                "addScore=" + addScore +
                ", totalScore='" + totalScore + '\'' +
                '}';
    }
}
