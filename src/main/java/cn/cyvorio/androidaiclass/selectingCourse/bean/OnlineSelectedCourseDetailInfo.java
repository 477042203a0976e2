/*
 * Parses a paged course-list response into SwitchCourseListItem rows plus paging counts. parse
 * accepts the rows either as a top-level "data" array or nested under data.response.data, appends
 * one row per element to items, then reads "pager" from whichever object held the rows.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSelectedCourseDetailInfo extends AIBaseObject {

    public Pager pager;
    public List<BaseSwitchCourseBean> items = new ArrayList<>();

    public class Pager {

        public int pageSize;
        public int pageNum;
        public int count;

        public Pager(JSONObject jsonObject) {
            if (jsonObject != null) {
                pageSize = jsonObject.optInt("pageSize");
                pageNum = jsonObject.optInt("pageNum");
                count = jsonObject.optInt("count");
            }
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONArray datas = jsonObject.optJSONArray("data");
        // When "data" is an object rather than an array, the nested response object becomes the
        // source of both the rows and the pager.
        if (datas == null) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject response = data == null ? null : data.optJSONObject("response");
            if (response != null) {
                jsonObject = response;
                datas = jsonObject.optJSONArray("data");
            }
        }
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject objChild = datas.optJSONObject(i);
                // A non-object element makes optJSONObject return null, and the item constructor
                // then leaves every field at its default.
                SwitchCourseListItem onlineCourseSelectedItem = new SwitchCourseListItem(objChild);
                items.add(onlineCourseSelectedItem);
            }
        }

        // The Pager is built even when "pager" is absent, leaving pageSize, pageNum and count at
        // 0.
        pager = new Pager(jsonObject.optJSONObject("pager"));
    }
}
