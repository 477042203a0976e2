/*
 * A user node holding separate girl and boy image sources, read from src_girl and src_boy after
 * the base position and size.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

import org.json.JSONObject;

public class UserNode extends JsonMapNode implements Serializable {

    public String girlSrc;
    public String boySrc;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        if (null != jsonObject) {
            girlSrc = jsonObject.optString("src_girl");
            boySrc = jsonObject.optString("src_boy");
        }
    }
}
