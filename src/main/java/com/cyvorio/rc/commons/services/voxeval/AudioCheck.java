package com.cyvorio.rc.commons.services.voxeval;

import org.json.JSONObject;

/**
 * The engine's verdict on the recording itself, from the "audioCheck" block of a result; a count
 * above 0 means the issue was heard, abnormal and tooShort are flags.
 */
public class AudioCheck {

    public boolean tooShort;
    public int lowVolume;
    public int farFromMic;
    public int heavyIssue;
    public int severeIssue;
    public boolean abnormal;

    public static AudioCheck parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AudioCheck check = new AudioCheck();
        check.tooShort = json.optBoolean("tooShort");
        check.lowVolume = json.optInt("lowVolume");
        check.farFromMic = json.optInt("farFromMic");
        check.heavyIssue = json.optInt("heavyIssue");
        check.severeIssue = json.optInt("severeIssue");
        check.abnormal = json.optBoolean("abnormal");
        return check;
    }

    @Override
    public String toString() {
        return "AudioCheck{tooShort=" + tooShort + ", lowVolume=" + lowVolume + ", farFromMic=" + farFromMic
                + ", heavyIssue=" + heavyIssue + ", severeIssue=" + severeIssue + ", abnormal=" + abnormal + "}";
    }
}
