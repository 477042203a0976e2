/*
 * Builds the home list rows for one day from the server's dateLessonList. For today it may add an
 * assistant header first, then gives each lesson a background by its position so the rows join
 * into one card; for any other day every lesson gets BG_TYPE_ALL and only the first shows the
 * date. parse appends to courseNodeBeanList without clearing it.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMainCourseInfo extends AIBaseObject implements Serializable {
    private static final long serialVersionUID = -2905231293318810137L;

    public long date;
    public long preStartSeconds;
    public List<BaseCourseBean> courseNodeBeanList = new ArrayList<>();

    /**
     * Returns 0 when the list is null; otherwise counts every row, so a header plus two lessons
     * gives 3.
     */
    public int getDataSize() {
        return courseNodeBeanList != null ? courseNodeBeanList.size() : 0;
    }

    @Override
    public void parse(JSONObject jSONObject) {
        if (jSONObject != null && jSONObject.has("data")) {
            JSONObject data = jSONObject.optJSONObject("data");
            JSONObject dateLessonList = data.optJSONObject("dateLessonList");
            // preStartSeconds and the local date are both multiplied by 1000 here, so the stored
            // values are in milliseconds.
            preStartSeconds = data.optLong("preStartSeconds") * 1000;
            // This local date shadows the field of the same name; the field is only raised in
            // today's lesson loop.
            long date = dateLessonList.optLong("date") * 1000;
            boolean hasHead = false;
            if (CalendarUtil.isToday(CalendarUtil.millisToLocalDate(date))) {
                //如果当天有传助教
                if (dateLessonList.has("littleAssistant")) {
                    // A littleAssistant key holding JSON null gives a null object here, so no
                    // header is added and hasHead stays false.
                    JSONObject courseHeadObject = dateLessonList.optJSONObject("littleAssistant");
                    if (courseHeadObject != null) {
                        CourseHeadBean courseHeadBean = new CourseHeadBean(courseHeadObject);
                        courseHeadBean.showTime = BaseCourseBean.getItemDateStr(date);
                        courseHeadBean.time = date;
                        courseNodeBeanList.add(courseHeadBean);
                        hasHead = true;
                    }
                }
                if (dateLessonList.has("list")) {
                    JSONArray list = dateLessonList.optJSONArray("list");
                    int size = list.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = list.optJSONObject(i);
                        CourseNodeBean courseNodeBean = new CourseNodeBean(object);
                        // The field date ends as the largest startTime among today's lessons,
                        // compared in the units the server sends; it starts at 0 or at an earlier
                        // parse's value.
                        if(this.date < courseNodeBean.startTime){
                            this.date = courseNodeBean.startTime;
                        }
                        // Each row gets the day's date, not its own start time, for time and
                        // showTime.
                        courseNodeBean.time = date;
                        courseNodeBean.showTime = BaseCourseBean.getItemDateStr(date);
                        // With a header above, no lesson shows the date and the last lesson closes
                        // the card: three lessons give MIDDLE, MIDDLE, BOTTOM, and one lesson
                        // gives BOTTOM.
                        if (hasHead) {
                            courseNodeBean.isShowDateStr = false;
                            if (size == 1) {
                                courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_BOTTOM;
                            } else {
                                if (i == size - 1) {
                                    courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_BOTTOM;
                                } else {
                                    courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_MIDDLE;
                                }
                            }
                        } else {
                            // Without a header the lessons form the whole card: one lesson gets
                            // ALL_HEADER with the date, and three get TOP with the date, then
                            // MIDDLE, then BOTTOM.
                            if (size == 1) {
                                courseNodeBean.isShowDateStr = true;
                                courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_ALL_HEADER;
                            } else {
                                if (i == 0) {
                                    courseNodeBean.isShowDateStr = true;
                                    courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_TOP;
                                } else if (i == size - 1) {
                                    courseNodeBean.isShowDateStr = false;
                                    courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_BOTTOM;
                                } else {
                                    courseNodeBean.isShowDateStr = false;
                                    courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_MIDDLE;
                                }
                            }
                        }
                        courseNodeBeanList.add(courseNodeBean);
                    }
                }

            } else if (dateLessonList.has("list")) {
                JSONArray list = dateLessonList.optJSONArray("list");
                if (list != null) {
                    int size = list.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = list.optJSONObject(i);
                        CourseNodeBean courseNodeBean = new CourseNodeBean(object);
                        courseNodeBean.time = date;
                        courseNodeBean.showTime = BaseCourseBean.getItemDateStr(date);
                        if (i == 0) {
                            courseNodeBean.isShowDateStr = true;
                            courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_ALL;
                        } else {
                            courseNodeBean.isShowDateStr = false;
                            courseNodeBean.bg_type = CourseNodeBean.BG_TYPE_ALL;
                        }
                        courseNodeBeanList.add(courseNodeBean);
                    }
                }
            }
        }
    }
}
