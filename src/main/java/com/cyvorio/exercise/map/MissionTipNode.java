/*
 * A tip node: base position and size, plus the image source read from the src key.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

import org.json.JSONObject;

public class MissionTipNode extends JsonMapNode implements Serializable {

    public String src;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        if (null != jsonObject) {
            src = jsonObject.optString("src");
        }
    }
}
