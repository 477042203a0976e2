package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The daily punch (sign-in) after a free-practice game, from /punch/punch/toast: whether to show
 * the sign-in dialog, and its texts.
 */
public class OnlinePunchInfo extends BaseObject {

    public boolean showSignIn;
    public String hasPunchedText;
    public String continueText;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            showSignIn = data.optInt("showSignIn") == 1;
            hasPunchedText = data.optString("hasPunchedText");
            continueText = data.optString("continueText");
        }
    }
}
