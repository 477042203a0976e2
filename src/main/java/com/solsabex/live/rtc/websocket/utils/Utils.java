/*
 * Holds the current token, user id and room id in static fields shared across the whole process,
 * and turns an encoded stroke string into a list of Point objects. The setters simply overwrite
 * the stored value, so the last caller wins.
 */
package com.solsabex.live.rtc.websocket.utils;

import android.text.TextUtils;

import com.solsabex.live.rtc.board.bean.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * websocket
 */
public class Utils {
    private static String token;
    private static String userId;
    private static String roomId;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        Utils.userId = userId;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String roomId) {
        Utils.roomId = roomId;
    }

    public static void setToken(String token) {
        Utils.token = token;
    }


    /**
     * 解析笔锋
     * 1:0.36492890995260663,0.0;10:0.4240506329113924,0.1574468085106383...
     */
    public static List<Point> parsePoints(String points) {
        // An empty or null input yields an empty list, never null.
        List<Point> list = new ArrayList<>();
        if (!TextUtils.isEmpty(points)) {
            // Input is a ';'-separated list of 'type:payload' entries, and each entry's type is
            // parsed as an int.
            String[] event = points.split(";");
            for (String str : event) {
                String type = str.split(":")[0];
                String point = str.split(":")[1];
                // A payload with a comma is read as 'x,y' floats, e.g. '10:0.42,0.15' gives type
                // 10, x 0.42, y 0.15.
                if (point.contains(",")) {
                    String[] temp = point.split(",");
                    float x = Float.parseFloat(temp[0]), y = Float.parseFloat(temp[1]);
                    list.add(new Point(Integer.valueOf(type).intValue(), x, y));
                } else {
                    // Type 8 without a comma keeps its payload as a string and gets fixed
                    // coordinates 0.05, 0.05.
                    if (TextUtils.equals(str.split(":")[0], "8")) {
                        String s = str.split(":")[1];
                        list.add(new Point(Integer.valueOf(str.split(":")[0]).intValue(), s, 0.05f, 0.05f));
                    } else {
                        // Any other type without a comma uses its single number for both x and y,
                        // e.g. '3:0.5' gives (0.5, 0.5).
                        float x = Float.parseFloat(str.split(":")[1]), y = Float.parseFloat(str.split(":")[1]);
                        list.add(new Point(Integer.valueOf(str.split(":")[0]).intValue(), x, y));
                    }
                }
            }
        }

        return list;
    }

}
