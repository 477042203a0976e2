package com.cyvorio.rc.commons.xutils;

/**
 * Pinyin as the speech engine reads it: the tone mark of a syllable becomes its number after the
 * letters ("mā" gives "ma1") and ü becomes v.
 */
public class VowelUtils {

    private static final String MARKED = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ";
    private static final String PLAIN = "aeiouv";

    private static VowelUtils instance;

    public static synchronized VowelUtils getInstance() {
        if (instance == null) {
            instance = new VowelUtils();
        }
        return instance;
    }

    /**
     * @return the syllable with its tone as a number at the end, e.g. "lǜ" gives "lv4"; without a
     * tone mark, the letters alone
     */
    public String convertSpell(String spell) {
        if (spell == null) {
            return "";
        }
        StringBuilder letters = new StringBuilder();
        int tone = 0;
        for (char c : spell.trim().toCharArray()) {
            int marked = MARKED.indexOf(c);
            if (marked >= 0) {
                letters.append(PLAIN.charAt(marked / 4));
                tone = marked % 4 + 1;
            } else {
                letters.append(c == 'ü' ? 'v' : c);
            }
        }
        return tone == 0 ? letters.toString() : letters.toString() + tone;
    }

    /**
     * @return each syllable of the word, as {@link #convertSpell} gives it, one space apart; e.g.
     * "bà ba" gives "ba4 ba"
     */
    public String convertWord(String word) {
        if (word == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String syllable : word.trim().split("\\s+")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(convertSpell(syllable));
        }
        return builder.toString();
    }
}
