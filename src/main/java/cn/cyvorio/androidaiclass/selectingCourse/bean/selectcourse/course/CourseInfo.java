/*
 * Holds one course read from a flat JSON object and turns its raw numbers into display text: a
 * subject label, a month-day date range, the sign-up start text and the formatted price. parse
 * fills the scalar fields in order, then rebuilds the avatar and tag lists, dropping blank
 * entries. A thrown exception is printed and ends the parse, so every field after the failure
 * point keeps its old value.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.ParentUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseInfo extends AIBaseObject {
    public int subject; // 课程的科目
    public String title; // 课程标题
    public long startTime; // 开课开始时间
    public long endTime; // 开课结束时间
    public long saleTime; // 开始报名时间
    public int grade; // 课程年级
    public int saleStatus; // 销售状态
    public int price; // 课程价格
    public int oriPrice; // 原价
    public String url; // 跳转链接
    public String courseNumber; // 课程编号
    public List<String> avatarUrls; // 头像列表
    public List<String> courseTags; // 课程标签列表
    public String groupTitle; // 所属分组标题

    public CourseInfo() {
    }

    /**
     * Parses at once; even if the parse fails the object is still built, with default values in
     * any fields not reached.
     */
    public CourseInfo(JSONObject data) {
        parse(data);
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            // getInt and getLong throw when a key is missing or not numeric, which ends the parse
            // here and skips every later field, including both lists.
            subject = dataObj.getInt("subject");
            // optString gives "" for a missing key. A JSON null, read as "null", becomes "".
            title = dataObj.optString("title").replaceAll("^null$", "");
            startTime = dataObj.getLong("startTime");
            endTime = dataObj.getLong("endTime");
            saleTime = dataObj.getLong("saleTime");
            grade = dataObj.getInt("grade");
            saleStatus = dataObj.getInt("saleStatus");
            price = dataObj.getInt("price");
            oriPrice = dataObj.getInt("oriPrice");
            url = dataObj.optString("url").replaceAll("^null$", "");
            courseNumber = dataObj.optString("courseNumber").replace("null", "");

            // Reusing the list and clearing it keeps a reparsed object from carrying avatars over
            // from an earlier parse.
            if (avatarUrls == null) {
                avatarUrls = new ArrayList<>();
            } else {
                avatarUrls.clear();
            }
            JSONArray avatarArray;
            // A missing or non-array avatarUrl becomes an empty array, so the loop below adds
            // nothing.
            if (dataObj.optJSONArray("avatarUrl") != null) {
                avatarArray = dataObj.getJSONArray("avatarUrl");
            } else {
                avatarArray = new JSONArray();
            }
            int length = avatarArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String content = avatarArray.optString(i).replace("null", "");
                    // Entries left empty after the null cleanup are skipped, so the list holds
                    // only non-empty strings.
                    if (!TextUtils.isEmpty(content)) {
                        avatarUrls.add(content);
                    }
                }
            }

            if (courseTags == null) {
                courseTags = new ArrayList<>();
            } else {
                courseTags.clear();
            }
            JSONArray tagsArray;
            // Same rule as for the avatars: a missing or non-array courseTags value yields an
            // empty tag list.
            if (dataObj.optJSONArray("courseTags") != null) {
                tagsArray = dataObj.getJSONArray("courseTags");
            } else {
                tagsArray = new JSONArray();
            }
            int length2 = tagsArray.length();
            if (length2 > 0) {
                for (int i = 0; i < length2; i++) {
                    String content = tagsArray.optString(i).replace("null", "");
                    if (!TextUtils.isEmpty(content)) {
                        courseTags.add(content);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps subject codes to short labels. Codes 40 and 80 share one label, and any other code,
     * including the default 0, gives an empty string.
     */
    public String getSubjectName() {
        String subjectName = "";
        switch (subject) {
            case 10:
                subjectName = "语";
                break;
            case 20:
                subjectName = "数";
                break;
            case 30:
                subjectName = "英";
                break;
            case 40:
            case 80:
                subjectName = "讲座";
                break;
            case 50:
                subjectName = "练习精讲";
                break;
            case 60:
                subjectName = "主题活动";
                break;
            case 70:
                subjectName = "辅导课堂";
                break;
        }
        return subjectName;
    }

    /**
     * Only sale status 2 counts as on sale; every other value, including an unparsed 0, is treated
     * as not on sale.
     */
    public boolean isOnSale(){
        return saleStatus==2;
    }

    /**
     * Joins the two month-day strings with a hyphen; both ends go through the same DateUtils
     * formatter.
     */
    public String getTimeRange() {
        return DateUtils.formatMonthDay(startTime) + "-" + DateUtils.formatMonthDay(endTime);
    }

    public String getSaleTimeText(){
        return  DateUtils.formatMonthDay(saleTime) + " 开始报名";
    }

    public String getPriceText(){
        return ParentUtils.formatRatio(price);
    }

    /**
     * False before the first parse, when the list is null, and also when every avatar entry was
     * blank.
     */
    public boolean hasAvatars() {
        return avatarUrls !=null && avatarUrls.size()>0;
    }
}
