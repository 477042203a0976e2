package com.cyvorio.rc.commons.xutils;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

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
}
