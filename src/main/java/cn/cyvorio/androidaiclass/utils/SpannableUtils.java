/*
 * Joins three strings into one and colours only the middle part.
 */
package cn.cyvorio.androidaiclass.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {


    /**
     * 动态设置字符的颜色值 ,例如：有成绩\n啥时发\n给家长？ "给家长" 颜色标记为 highlightColor;
     *
     * @param beginStr      前半部分字符串
     * @param highlightStr  需要显著字符串
     * @param endStr        后半部分字符串
     * @param highlightColor 字符颜色
     */
    public static SpannableStringBuilder buildColoredText(String beginStr, String highlightStr, String endStr, int highlightColor) {
        // 原字符串
        String totalStr = beginStr + highlightStr + endStr;
        // 将字符串转换为可变字符串
        SpannableStringBuilder spannableString = new SpannableStringBuilder(totalStr);
        // beginStr and highlightStr must be non-null because their lengths are read. For begin
        // "ab", highlight "cde" and end "f" the span is [2, 5). An empty highlight gives an empty
        // span, and EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncoloured.
        int startHighlightIndex = beginStr.length();
        int endHighlightIndex = startHighlightIndex + highlightStr.length();
        spannableString.setSpan(new ForegroundColorSpan(highlightColor), startHighlightIndex,
                endHighlightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
