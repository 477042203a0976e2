package com.cyvorio.rc.commons.xutils;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final String PINYIN_MARKS = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ";
    private static final Pattern PINYIN = Pattern.compile("[" + PINYIN_MARKS + "]");
    private static final Pattern HTML = Pattern.compile("<[a-zA-Z/][^>]*>|&[a-zA-Z]+;|&#\\d+;");

    /**
     * @return whether the text is a mainland mobile number: 11 digits starting with 1
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /**
     * @return the characters of the text in order, e.g. "CAB" gives "ABC"
     */
    public static String sortChars(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    public static void setHtmlText(TextView textView, String html) {
        textView.setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
    }

    /**
     * @return the url without the named query parameters
     */
    public static String removeParams(String url, String... names) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!Arrays.asList(names).contains(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * @return whether the text holds a pinyin vowel with a tone mark, e.g. "mā"
     */
    public static boolean hasPinyin(String text) {
        return text != null && PINYIN.matcher(text).find();
    }

    /**
     * @return the HTML of a choice's tag in a pinyin question (type 64): a choice that holds pinyin
     * shows its pinyin over the rest, e.g. "chuáng床" gives "chuáng<br>床"; other text as it is
     */
    public static String formatBuildTag(String text) {
        if (!hasPinyin(text)) {
            return text;
        }
        String pinyin = text.replaceAll("[^a-zA-Zü" + PINYIN_MARKS + "\\s]", "").trim();
        String word = text.replaceAll("[a-zA-Zü" + PINYIN_MARKS + "\\s]", "");
        return pinyin + "<br>" + word;
    }

    /**
     * @return whether the text holds HTML tags or entities for {@link #toDisplayText} to turn into
     * plain text
     */
    public static boolean shouldConvert(String text) {
        return text != null && HTML.matcher(text).find();
    }

    /**
     * @return the text as it reads, its HTML tags dropped and entities resolved, e.g. "a&lt;b" gives
     * "a<b"; "" for null
     */
    public static String toDisplayText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text).toString().trim();
    }

    /**
     * @return the url that streams the audio of a section: its audio url with the section id as
     * query, so that the part before "?" still names the file
     */
    public static String buildAudioUrl(String sectionId, String audioUrl) {
        return audioUrl + "?sectionId=" + Uri.encode(sectionId);
    }
}
