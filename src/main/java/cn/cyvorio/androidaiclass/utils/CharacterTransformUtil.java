package cn.cyvorio.androidaiclass.utils;

import android.text.TextUtils;

/**
 * Turns the profile's numbers into the words the screens show: grades 1 to 6 and the sex codes
 * (1 boy, 2 girl, -1 not told).
 */
public class CharacterTransformUtil {

    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * The grade's name, e.g. 3 gives "三年级"; a grade outside 1 to 6 gives "".
     */
    public static String toCharacter(int grade) {
        return grade >= 1 && grade <= GRADES.length ? GRADES[grade - 1] : "";
    }

    public static String getSexName(int sex) {
        switch (sex) {
            case 1:
                return "男";
            case 2:
                return "女";
            case -1:
                return "保密";
            default:
                return "";
        }
    }

    /**
     * The sex code of the profile's text, 0 where it holds none.
     */
    public static int getSexValue(String sex) {
        return TextUtils.isEmpty(sex) ? 0 : Integer.parseInt(sex);
    }
}
