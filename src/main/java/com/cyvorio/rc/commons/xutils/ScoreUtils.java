package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.R;

/**
 * Grades of an evaluated reading, 0 to 100.
 */
public class ScoreUtils {

    /**
     * The badge of a read word: above 90 very good, above 80 good, from 55 a pass, else a fail.
     */
    public static int getWordVoiceResultDrawable(int score) {
        if (score > 90) {
            return R.drawable.icon_voice_score_good;
        } else if (score > 80) {
            return R.drawable.icon_voice_score_fine;
        } else if (score >= 55) {
            return R.drawable.icon_voice_score_pass;
        }
        return R.drawable.icon_voice_score_unpass;
    }

    public static String getScoreText(int score) {
        return score + "分";
    }

    /**
     * Green from 80, orange from 55, red below.
     */
    public static int getScoreColor(int score) {
        if (score >= 80) {
            return 0xff3fbf6a;
        } else if (score >= 55) {
            return 0xffff9f2e;
        }
        return 0xfff2643d;
    }
}
