/*
 * Formats a value held in hundredths: 0 gives "0", whole multiples of 100 from 100 up give the
 * integer (300 gives "3"), and any other value gives at least two decimals in the default locale
 * (250 gives "2.50").
 */
package cn.cyvorio.androidaiclass.utils;

import java.text.NumberFormat;

public class ParentUtils {
    public static String formatRatio(int ratio) {
        if (ratio == 0) {
            return "0";
        }
        if (ratio >= 100 && ratio % 100 == 0) {
            return "" + (ratio / 100);
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(ratio * 1.0 / 100);
    }
}
