/*
 * Parses a user profile out of a response whose "data" field may be an encrypted Base64 string or
 * a plain object, and stores it in userItem. Decryption is tried first. If it fails, the plain
 * object's "userInfo" is read instead. Every profile field is read with optString, so a missing
 * field becomes an empty string.
 */
package com.solsabex.live.bean;

import com.solsabex.live.base.AIUser;
import com.solsabex.live.utils.DesUtil;

import org.json.JSONObject;

public class OnlineStudyUserInfo extends AIBaseObject {

    public AIUser userItem;

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("data")) {
            JSONObject object = null;
            try {
                // optString returns the text of a string value, or the JSON text when "data" is an
                // object.
                String s = jsonObject.optString("data");
                // Any exception from decrypting or parsing is printed and leaves object null,
                // which selects the plain-payload path below.
                String enResult = DesUtil.decryptBase64("YOUR_DES_KEY", s);
                object = new JSONObject(enResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the plain payload when decryption fails
            if (object == null) {
                JSONObject data = jsonObject.optJSONObject("data");
                object = data == null ? null : data.optJSONObject("userInfo");
            } else {
                object = object.optJSONObject("userInfo");
            }

            // When neither form holds a userInfo object, the method returns early and userItem
            // keeps whatever it held before.
            if (object == null) {
                return;
            }
            // Each successful parse replaces userItem with a fresh AIUser rather than updating the
            // old one.
            userItem = new AIUser();
            userItem.userNumber = object.optString("userNumber");
            userItem.mobile = object.optString("mobile");
            userItem.name = object.optString("name");
            userItem.headPhoto = object.optString("headPhoto");
            userItem.sex = object.optString("sex");
            userItem.birthday = object.optString("birthday");
            userItem.grade = object.optString("grade");
            userItem.schoolId = object.optString("schoolId");
            userItem.schoolName = object.optString("schoolName");
        }
    }
}
