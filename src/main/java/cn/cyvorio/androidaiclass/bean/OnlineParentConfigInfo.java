/*
 * Parses the parent-side online configuration JSON on top of the fields the superclass reads: an
 * OCR usage limit and deeplink, three about-page strings, a queue of security protocol prompts, a
 * list of self tab entries and a bottom tab bar description. parse fills everything in one pass,
 * and each nested block is built by its own static class or by an inline loop. A block whose key
 * is absent leaves its field null, while a present key whose value is not an array yields an empty
 * collection.
 */
package cn.cyvorio.androidaiclass.bean;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineParentConfigInfo extends OnlineConfigInfo {

    /**
     * optInt gives 0 when "ocrUsageLimit" is missing or not numeric.
     */
    public int ocrUsageLimit;
    public String ocrDeeplink;
    public String harm;
    public String qualification;
    public String record;

    public List<SelfTabConfigBean> selfTabConfigList;

    /**
     * Held in a LinkedBlockingDeque, so entries keep JSON array order and can be taken from the
     * head one at a time.
     */
    public Queue<SecurityProtocol> securityProtocolList;

    public BottomTabList bottomTabList;

    @Override
    public void parse(JSONObject jSONObject) {
        // super.parse runs first, so the inherited fields are set before this class's own fields.
        super.parse(jSONObject);
        ocrUsageLimit = jSONObject.optInt("ocrUsageLimit");
        ocrDeeplink = jSONObject.optString("ocrDeeplink");
        // harm, qualification and record stay null unless "aboutInfo" is present and is an object;
        // a missing inner key gives an empty string.
        if (jSONObject.has("aboutInfo")) {
            JSONObject jAboutInfo = jSONObject.optJSONObject("aboutInfo");
            if (jAboutInfo != null) {
                harm = jAboutInfo.optString("harm");
                qualification = jAboutInfo.optString("qualification");
                record = jAboutInfo.optString("record");
            }
        }

        // 安全协议
        if (jSONObject.has("securityProtocol")) {
            // A fresh deque replaces any earlier one, so a second parse does not append to the
            // previous protocols.
            securityProtocolList = new LinkedBlockingDeque<>();
            JSONArray securityArrayData = jSONObject.optJSONArray("securityProtocol");
            // If "securityProtocol" exists but is not an array, an empty array is used, so the
            // result is an empty queue rather than null.
            if (securityArrayData == null) {
                securityArrayData = new JSONArray();
            }
            for (int i = 0; i < securityArrayData.length(); i++) {
                SecurityProtocol securityProtocol = new SecurityProtocol();
                JSONObject object = securityArrayData.optJSONObject(i);
                // Non-object elements are skipped, so the queue can be shorter than the array; for
                // example [{...}, "x", {...}] gives two protocols.
                if (object != null) {
                    securityProtocol.id = object.optInt("id");
                    securityProtocol.version = object.optInt("version");
                    securityProtocol.title = object.optString("title");
                    securityProtocol.cancelButton = object.optString("cancelButton");
                    securityProtocol.confirmButton = object.optString("confirmButton");
                    securityProtocol.content = object.optString("content");
                    securityProtocolList.add(securityProtocol);
                }
            }
        }

        if (jSONObject.has("selfTabList")) {
            selfTabConfigList = new ArrayList<>();
            JSONArray selfTabConfigArrayData = jSONObject.optJSONArray("selfTabList");
            if (selfTabConfigArrayData == null) {
                selfTabConfigArrayData = new JSONArray();
            }
            for (int i = 0; i < selfTabConfigArrayData.length(); i++) {
                // Unlike the protocol loop, non-object elements are not skipped: the constructor
                // gets null and leaves that entry with null strings and type 0.
                selfTabConfigList.add(new SelfTabConfigBean(selfTabConfigArrayData.optJSONObject(i)));
            }
        }


        if (jSONObject.has("bottomTabList")) {
            // A non-object "bottomTabList" value still creates a BottomTabList, whose fields then
            // stay null and 0.
            bottomTabList = new BottomTabList(jSONObject.optJSONObject("bottomTabList"));
        }
    }


    /**
     * Bottom tab bar settings: tab name/key pairs, a version, an icon archive URL and font colors.
     */
    public static class BottomTabList {

        public List<KeyValuePair> nameList;
        public int version;
        public String iconZipUrl;
        public List<String> fontColor;

        public BottomTabList(JSONObject jSONObject) {
            if (jSONObject != null) {
                // For a non-null object, nameList and fontColor are always non-null, even when
                // their arrays are absent.
                nameList = new ArrayList<>();
                JSONArray jNameJsonArray = jSONObject.optJSONArray("nameList");
                if (jNameJsonArray == null) {
                    jNameJsonArray = new JSONArray();
                }
                for (int index = 0; index < jNameJsonArray.length(); index++) {
                    JSONObject jName = jNameJsonArray.optJSONObject(index);
                    // Non-object entries are skipped, so nameList holds pairs only from real
                    // objects.
                    if (jName == null) {
                        continue;
                    }
                    KeyValuePair keyValuePair = new KeyValuePair(jName.optString("name"), jName.optString("key"));
                    nameList.add(keyValuePair);
                }
                version = jSONObject.optInt("version");
                iconZipUrl = jSONObject.optString("iconZipUrl");

                JSONArray fontColorArray = jSONObject.optJSONArray("fontColor");
                if (fontColorArray == null) {
                    fontColorArray = new JSONArray();
                }
                this.fontColor = new ArrayList<>();
                for (int index = 0; index < fontColorArray.length(); index++) {
                    // optString turns non-string elements into their text form, so the list keeps
                    // one entry per array element.
                    fontColor.add(fontColorArray.optString(index));
                }
            }
        }
    }

    /**
     * One self tab entry, built either from JSON or directly from a type and a name.
     */
    public static class SelfTabConfigBean {
        public String name;
        public String jumpUrl;
        public int type;
        public String iconUrl;

        public SelfTabConfigBean(JSONObject jSONObject) {
            if (jSONObject != null) {
                name = jSONObject.optString("name");
                jumpUrl = jSONObject.optString("jumpUrl");
                type = jSONObject.optInt("type");
                iconUrl = jSONObject.optString("iconUrl");
            }
        }

        /**
         * Builds an entry without JSON; jumpUrl and iconUrl stay null.
         */
        public SelfTabConfigBean(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    /**
     * One security protocol prompt, filled field by field in the enclosing parse; missing keys
     * leave 0 or "".
     */
    public static class SecurityProtocol {
        public int id;
        public int version;
        public String title;
        public String cancelButton;
        public String confirmButton;
        public String content;
    }
}
