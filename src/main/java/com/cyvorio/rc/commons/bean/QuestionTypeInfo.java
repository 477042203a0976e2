/*
 * Holds one question type's name and count, read from JSON and written back with the same keys.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * How many questions of one type a homework holds.
 */
public class QuestionTypeInfo implements Serializable {

    public int questionType;
    public String typeName;
    public int count;

    /**
     * json must not be null; missing keys give 0 and empty text.
     */
    public QuestionTypeInfo(JSONObject json) {
        questionType = json.optInt("questionType");
        typeName = json.optString("typeName");
        count = json.optInt("count");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("questionType", questionType);
            json.put("typeName", typeName);
            json.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
