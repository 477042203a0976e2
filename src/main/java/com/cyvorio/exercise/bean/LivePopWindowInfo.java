/*
 * Reads a pop-up's picture, link, text and guide type directly from the object passed in, not from
 * a "data" child.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class LivePopWindowInfo extends BaseObject implements Serializable {

    public String pic;
    public String url;
    public String abstractText;//文字描述
    public int guideType;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // jsonObject is read without a null check, so it must not be null here.
        pic = jsonObject.optString("pic");
        url = jsonObject.optString("url");

        // The text is stored from the JSON key "abstract" into abstractText.
        abstractText = jsonObject.optString("abstract");
        guideType = jsonObject.optInt("guideType");
    }
}
