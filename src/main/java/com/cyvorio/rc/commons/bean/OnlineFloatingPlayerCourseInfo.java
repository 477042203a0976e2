/*
 * Fills the course's section list from the sections array of the response data, after the base
 * parse.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course whose sections the floating player plays.
 */
public class OnlineFloatingPlayerCourseInfo extends BaseObject {

    public Course course = new Course();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // No data or no sections leaves the list empty. Entries that are not objects are skipped,
        // and repeated parses append.
        JSONArray sections = data != null ? data.optJSONArray("sections") : null;
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject item = sections.optJSONObject(i);
                if (item != null) {
                    course.sections.add(new Section(item));
                }
            }
        }
    }

    public static class Course {
        public List<Section> sections = new ArrayList<>();
    }
}
