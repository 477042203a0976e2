/*
 * Checks Utils.setHighlightedText, which colours each scored word from a JSON list at its next
 * place in the text. Also checks isTemplateOutdated, which compares the local and remote template
 * versions kept in preferences.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UtilsTest {

    @Test
    public void eachReadWordIsColouredByItsScoreInReadingOrder() {
        TextView view = new TextView(BaseApp.getAppContext());
        // Matching ignores case, since the entry "the" colours "The" at 0. Each search starts
        // after the previous match: "on" lands at 12 and the second "the" at 15.
        Utils.setHighlightedText(view, "The cat sat on the mat",
                "[{\"text\":\"the\",\"score\":90},{\"text\":\"cat\",\"score\":60},{\"text\":\"sat\",\"score\":20},"
                        + "{\"text\":\"on\",\"score\":85},{\"text\":\"the\",\"score\":30}]");
        Spanned text = (Spanned) view.getText();
        // The scores take the same colour values that ScoreUtils.getScoreColor gives: 90 the top
        // one, 60 the middle one, and 20 and 30 the lowest.
        assertEquals(0xff3fbf6a, colourAt(text, 0));
        assertEquals(0xffff9f2e, colourAt(text, 4));
        assertEquals(0xfff2643d, colourAt(text, 8));
        // the second "the" is found after the first one
        assertEquals(0xfff2643d, colourAt(text, 15));
        // mat has no score entry, so no span covers characters 19 to 22.
        assertEquals(0, text.getSpans(19, 22, ForegroundColorSpan.class).length);
    }

    @Test
    public void theTemplateIsOutdatedOnlyBelowTheRemoteVersion() {
        // The versions are stored as strings. Local 3 against remote 4 is outdated, and equal
        // versions are not.
        AppPreferences.setStringValue("template_version_local", "3");
        AppPreferences.setStringValue("template_version_remote", "4");
        assertTrue(Utils.isTemplateOutdated());
        AppPreferences.setStringValue("template_version_local", "4");
        assertFalse(Utils.isTemplateOutdated());
    }

    /**
     * Returns the colour of the first ForegroundColorSpan over one character. It throws if no span
     * covers that character.
     */
    private static int colourAt(Spanned text, int index) {
        return text.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
