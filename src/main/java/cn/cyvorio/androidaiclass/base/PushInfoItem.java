/*
 * Builds a serializable push message from a JSON object, reading its type and, for some types, a
 * course node from that same object.
 */
package cn.cyvorio.androidaiclass.base;

import cn.cyvorio.androidaiclass.bean.CourseNodeBean;

import java.io.Serializable;

import org.json.JSONObject;

public class PushInfoItem implements Serializable {
    public int pushType;

    public CourseNodeBean courseNode;

    public PushInfoItem(JSONObject jsonObject) {
        pushType = jsonObject.optInt("pushType");
        // Only types 1, 2 and 3 carry a course node; a missing pushType reads as 0, which leaves
        // courseNode null.
        if (pushType == 1 || pushType == 2 || pushType == 3) {
            courseNode = new CourseNodeBean(jsonObject);
        }
    }
}
