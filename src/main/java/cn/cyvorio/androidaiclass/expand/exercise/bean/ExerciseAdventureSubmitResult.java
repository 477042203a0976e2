/*
 * Parses the reply to a submitted adventure answer, keeping the whole reply as text along with the
 * correctness flag and awarded stamina read from its data object.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 冒险答题结果
 *
 */
public class ExerciseAdventureSubmitResult extends BaseObject implements Serializable {
    /**
     * 奖励体力
     */
    public int awardTime;
    /**
     * 回答是否正确
     */
    public boolean isRight;
    public String rawJson;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Calls toString on the argument, so json must be non-null. The raw text is kept even when
        // data is absent.
        rawJson = json.toString();

        JSONObject data = json.optJSONObject("data");
        // Without a data object, awardTime stays 0 and isRight stays false.
        if (data != null) {
            awardTime = data.optInt("awardTime");
            isRight = data.optBoolean("isRight");
        }
    }
}
