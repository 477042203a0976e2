/*
 * Parses one standard class course entry from JSON and maps its numeric subject and term codes to
 * display labels. StanderedClassRegion creates these items and then sets groupName, index and term
 * itself; computeItemType reports 1.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StanderedClassRegionItem extends BaseSwitchCourseBean {

    public int index;
    public String groupName;
    public String courseAreaItemId;
    /**
     * Compared with the region's subject filter; subjectName maps 10, 20 and 30 to labels.
     */
    public int subject;
    public String title;
    public int grade;
    public int category;
    public long price;
    public boolean needRedirect;
    public List<String> avatarUrls = new ArrayList<>();
    public long courseNumber;
    /**
     * Not read from JSON here; the owning region copies its own term into this field.
     */
    public int term;
    public List<String> tags = new ArrayList<>();

    public StanderedClassRegionItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            courseAreaItemId = jsonObject.optString("courseAreaItemId");
            subject = jsonObject.optInt("subject");
            title = jsonObject.optString("title");
            grade = jsonObject.optInt("grade");
            category = jsonObject.optInt("category");
            price = jsonObject.optLong("price");
            needRedirect = jsonObject.optBoolean("needRedirect");
            courseNumber = jsonObject.optLong("courseNumber");
            // itemId is read from the same key as courseAreaItemId, so both hold the same string.
            itemId = jsonObject.optString("courseAreaItemId");

            // The JSON key is singular "avatarUrl"; the list stays empty when that array is absent
            // or empty.
            JSONArray avatarUrls = jsonObject.optJSONArray("avatarUrl");
            if (avatarUrls != null && avatarUrls.length() > 0) {
                this.avatarUrls = new ArrayList<>();
                for (int i = 0; i < avatarUrls.length(); i++) {
                    this.avatarUrls.add(avatarUrls.optString(i));
                }
            }

            JSONArray tags = jsonObject.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                this.tags = new ArrayList<>();
                for (int i = 0; i < tags.length(); i++) {
                    this.tags.add(tags.optString(i));
                }
            }
        }
    }

    public String subjectName() {
        // Any other subject code, including the default 0, yields an empty string.
        switch (subject) {
            case 10:
                return "语文";
            case 20:
                return "数学";
            case 30:
                return "英语";
            default:
                return "";
        }
    }

    public String seasonName() {
        // Term 0 and any value outside 1 to 6 return an empty string; 1 to 6 return bracketed
        // one-character labels.
        switch (term) {
            case 0:
                return "";
            case 1:
                return "【春】";
            case 2:
                return "【夏】";
            case 3:
                return "【秋】";
            case 4:
                return "【冬】";
            case 5:
                return "【寒】";
            case 6:
                return "【暑】";
            default:
                return "";
        }
    }

    @Override
    public int computeItemType() {
        // Row type 1 marks standard class rows for getItemType.
        return 1;
    }
}
