/*
 * Abstract base for map nodes holding a position and size read from JSON; every subclass except
 * MissionNodeStatus calls this parseJson before reading its own keys.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 地图节点
 *
 */

public abstract class JsonMapNode implements Serializable {

    public int posX;
    public int posY;
    public int width;
    public int height;

    /**
     * Absent keys read as 0 through optInt, and a null object leaves all four fields unchanged.
     */
    public void parseJson(JSONObject jsonObject){
        if (null != jsonObject) {
            posX = jsonObject.optInt("x");
            posY = jsonObject.optInt("y");
            width = jsonObject.optInt("w");
            height = jsonObject.optInt("h");
        }
    }

}
