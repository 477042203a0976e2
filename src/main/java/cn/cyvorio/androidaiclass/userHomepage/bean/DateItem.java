package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.widgets.wheelview.IWheel;

/**
 * A year (type 0), month (type 1) or day (type 2) on the date wheels, e.g. "2024年", "3月", "5日".
 */
public class DateItem implements IWheel {

    private static final String[] UNITS = {"年", "月", "日"};

    private final int type;
    private final int value;

    public DateItem(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getShowText() {
        return value + UNITS[type];
    }
}
