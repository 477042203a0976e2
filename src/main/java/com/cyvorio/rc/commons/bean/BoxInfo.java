/*
 * Reads a box id and type from JSON; a null object leaves the id null and the type 0.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A treasure box won in the arena.
 */
public class BoxInfo implements Serializable {

    public String boxId;
    public int boxType;

    public BoxInfo(JSONObject json) {
        if (json != null) {
            boxId = json.optString("boxId");
            boxType = json.optInt("boxType");
        }
    }
}
