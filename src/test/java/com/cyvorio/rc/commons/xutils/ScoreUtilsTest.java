/*
 * Checks the bounds of ScoreUtils' grades. The word result drawable is good at 91, fine at 90,
 * pass at 80 and 55, and unpass at 54. The colour changes between 80 and 79 and between 55 and 54,
 * and the score text is the number followed by a points suffix.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;

import com.cyvorio.rc.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreUtilsTest {

    @Test
    public void gradesChangeAtTheirBounds() {
        assertEquals(R.drawable.icon_voice_score_good, ScoreUtils.getWordVoiceResultDrawable(91));
        // Each neighbouring pair pins a bound: 91 and 90 sit on either side of the top one, and 55
        // and 54 on either side of the lowest.
        assertEquals(R.drawable.icon_voice_score_fine, ScoreUtils.getWordVoiceResultDrawable(90));
        assertEquals(R.drawable.icon_voice_score_pass, ScoreUtils.getWordVoiceResultDrawable(80));
        assertEquals(R.drawable.icon_voice_score_pass, ScoreUtils.getWordVoiceResultDrawable(55));
        assertEquals(R.drawable.icon_voice_score_unpass, ScoreUtils.getWordVoiceResultDrawable(54));

        // The colours are ARGB ints with full alpha. 80 is the lowest score with the top colour,
        // and 55 the lowest with the middle one.
        assertEquals(0xff3fbf6a, ScoreUtils.getScoreColor(80));
        assertEquals(0xffff9f2e, ScoreUtils.getScoreColor(79));
        assertEquals(0xffff9f2e, ScoreUtils.getScoreColor(55));
        assertEquals(0xfff2643d, ScoreUtils.getScoreColor(54));
        assertEquals("72分", ScoreUtils.getScoreText(72));
    }
}
