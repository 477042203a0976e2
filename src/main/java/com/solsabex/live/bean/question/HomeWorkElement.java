/*
 * Reads a weak knowledge point's text and score from the "data" object of a JSON response.
 */
package com.solsabex.live.bean.question;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 薄弱知识点 **/
public class HomeWorkElement extends BaseObject implements Serializable {

    /** 消息内容 **/
    public String element;

    /** 元素分数 **/
    public int elementScore;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            // A missing key or a non-integer score throws. The exception is only printed, and
            // element may already hold its new value.
            JSONObject jO = jsonObject.getJSONObject("data");
            element = jO.getString("element");
            elementScore = jO.getInt("elementScore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
