/*
 * Parses one course row from JSON, used both for the paged detail list and for the home page's
 * recommended section. Unlike StanderedClassRegionItem, it reads term from JSON and keeps grade
 * and courseNumber as strings; index and regionLabel are filled in by the home page parser.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchCourseListItem extends BaseSwitchCourseBean {

    public boolean recommended;
    public String title;
    public String courseNumber;
    public String grade;
    public int subject;
    public int term;
    public int difficultStar;
    public int lessonCount;
    public boolean hasMultiGrades;
    public long price;
    public List<String> avatarUrls = new ArrayList<>();
    public int index;
    public String regionLabel;

    public SwitchCourseListItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            // recommended is true only when isRecommend equals 1; 0, 2 or a missing key all give
            // false.
            recommended = jsonObject.optInt("isRecommend") == 1;
            subject = jsonObject.optInt("subject");
            term = jsonObject.optInt("term");
            title = jsonObject.optString("title");
            difficultStar = jsonObject.optInt("difficultStar");
            courseNumber = jsonObject.optString("courseNumber");
            lessonCount = jsonObject.optInt("lessonCount");
            hasMultiGrades = jsonObject.optBoolean("hasMultiGrades");
            price = jsonObject.optLong("price");
            grade = jsonObject.optString("grade");
            // courseNumber doubles as the row's itemId.
            itemId = jsonObject.optString("courseNumber");

            // Only a non-empty "avatarUrl" array replaces the default empty list.
            JSONArray avatarUrls = jsonObject.optJSONArray("avatarUrl");
            if (avatarUrls != null && avatarUrls.length() > 0) {
                this.avatarUrls = new ArrayList<>();
                for (int i = 0; i < avatarUrls.length(); i++) {
                    this.avatarUrls.add(avatarUrls.optString(i));
                }
            }

        }
    }

    @Override
    public int computeItemType() {
        // Row type 2 marks these course rows for getItemType.
        return 2;
    }

    public String subjectName() {
        // Same code-to-label mapping as StanderedClassRegionItem.subjectName; unknown codes give
        // an empty string.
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
}
