/*
 * Checks VowelUtils, which turns a tone mark on a vowel into the tone digit after the syllable and
 * writes ü as v. Also checks the StringUtils helpers that detect marked pinyin, strip HTML from
 * choice text, and add a section id to an audio url as a query parameter.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text rules of the question views and the speech engine: pinyin found and numbered, choice
 * texts shown plain, and the streamed audio url still naming its file.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinTextTest {

    @Test
    public void toneMarksBecomeNumbersPerSyllable() {
        assertEquals("ma1", VowelUtils.getInstance().convertSpell("mā"));
        assertEquals("lv4", VowelUtils.getInstance().convertSpell("lǜ"));
        // A syllable with no tone mark gets no digit: nü becomes just nv.
        assertEquals("nv", VowelUtils.getInstance().convertSpell("nü"));
        // convertWord trims the ends, collapses the run of spaces and converts each syllable
        // separately.
        assertEquals("ba4 ba", VowelUtils.getInstance().convertWord(" bà  ba "));
        assertTrue(StringUtils.hasPinyin("读一读：chuáng"));
        // Only marked syllables count: chuang with no tone mark is not pinyin to hasPinyin.
        assertFalse(StringUtils.hasPinyin("chuang"));
    }

    @Test
    public void htmlChoicesReadPlainAndAudioUrlsKeepTheirFile() {
        assertTrue(StringUtils.shouldConvert("a&lt;b"));
        assertTrue(StringUtils.shouldConvert("<u>go</u>"));
        // A bare < with no entity or tag does not need converting.
        assertFalse(StringUtils.shouldConvert("a < b"));
        assertEquals("a<b", StringUtils.toDisplayText("a&lt;b"));
        assertEquals("go home", StringUtils.toDisplayText("<u>go</u> home"));
        // null gives an empty string, not null.
        assertEquals("", StringUtils.toDisplayText(null));

        String url = StringUtils.buildAudioUrl("s 1", "https://cdn.example/a/1.mp3");
        // The url before ? is unchanged. The section id, space included, is encoded so that
        // Uri.parse reads it back exactly.
        assertEquals("https://cdn.example/a/1.mp3", url.split("\\?")[0]);
        assertEquals("s 1", Uri.parse(url).getQueryParameter("sectionId"));
    }
}
