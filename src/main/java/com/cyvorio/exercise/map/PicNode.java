/*
 * A picture node whose frame sources are built from a prefix and a count, with a duration read
 * from src_duration.
 */
package com.cyvorio.exercise.map;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PicNode extends JsonMapNode implements Serializable {

    public String prefix;
    public int count;
    public String[] srcs;
    public int duration;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        if (null != jsonObject) {
            duration = jsonObject.optInt("src_duration");
            count = jsonObject.optInt("src_count");

            prefix = jsonObject.optString("src_prefix");
            // srcs is built only for a non-empty prefix and a nonzero count; for example, prefix
            // "f" with count 3 gives f0, f1, f2.
            if (!TextUtils.isEmpty(prefix)){
                if(count != 0){
                    srcs = new String[count];
                    for (int i = 0; i < count ; i++) {
                        srcs[i] = prefix + i;
                    }
                }
            }
        }
    }
}
