/*
 * Groups nested holder classes; only DivisionLevel has code. Its getLevelDrawable maps the exact
 * values 50, 60, 70, 80, 90 and 100 to drawables. Level 40 and every other value, such as 45 or 0,
 * fall through to the copper drawable, because matching is exact, not by range.
 */
package com.solsabex.live.rtc.websocket.constant;

import com.solsabex.live.rtc.R;

/**
 * 链接常量
 */
public class Constant {
    public static class CODE {
    }

    public static class TIP {
    }

    public static class ActionCode {
    }

    public static class HttpError {
    }

    public static class MediaType {
    }

    /**
     * 大段位
     */
    public static class DivisionLevel {
        public static int getLevelDrawable(int level) {
            switch (level) {
                case 40:
                default:
                    return R.drawable.honer_copper;
                case 50:
                    return R.drawable.honer_silver;
                case 60:
                    return R.drawable.honer_gold;
                case 70:
                    return R.drawable.honer_platinum;
                case 80:
                    return R.drawable.honer_diamond;
                case 90:
                    return R.drawable.honer_startlight;
                case 100:
                    return R.drawable.honer_king;
            }
        }
    }
}
