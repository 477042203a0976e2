/*
 * Builds a flat, ordered list of course rows from a per-day lesson response, giving each row its
 * date text and a bg_type code for its position within its day. parse visits each day in
 * "dateLessonList" in order. Days that CalendarUtil.isCanChooseClassTime accepts may open with a
 * CourseHeadBean built from "littleAssistant" and code their CourseNodeBean rows by position,
 * while every row on any other day gets bg_type 5. Along the way parse also records
 * preStartSeconds and the latest node startTime in date.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineUnFinishTaskCourseInfo extends AIBaseObject implements Serializable {
    private static final long serialVersionUID = -2905231293318810137L;
    public List<BaseCourseBean> courseNodeBeanList = new ArrayList<BaseCourseBean>();
    /**
     * Largest startTime seen among nodes on accepted days. It starts at 0 and only ever grows, and
     * rows on other days never change it.
     */
    public long date;
    /**
     * Returns 0 if the public list has been set to null; otherwise returns its size.
     */
    public int getDataSize() {
        if (courseNodeBeanList != null) {
            return courseNodeBeanList.size();
        }
        return 0;
    }

    /**
     * Set by parse to the response value multiplied by 1000, so 30 becomes 30000.
     */
    public long preStartSeconds;

    @Override
    public void parse(JSONObject object) {
        // A null object, or one without "data", leaves everything unchanged. Because parse never
        // clears the list, repeated calls append to it.
        if (object != null && object.has("data")) {
            JSONObject dataObject = object.optJSONObject("data");
            JSONArray lessonList = dataObject.optJSONArray("dateLessonList");
            preStartSeconds = dataObject.optLong("preStartSeconds") * 1000;
            if (lessonList != null) {
                int length = lessonList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object1 = lessonList.optJSONObject(i);
                    // The day's date is multiplied by 1000 before CalendarUtil and the rows
                    // receive it.
                    long time = object1.optLong("date") * 1000;
                    boolean isCanChooseClassTime = CalendarUtil.isCanChooseClassTime(CalendarUtil.getCalendar(time));
                    if (isCanChooseClassTime) {
                        // Records whether a head row was added for this day, which changes how
                        // that day's node rows are coded below.
                        boolean addMarginForNum = false;
                        if (object1.has("littleAssistant")) {
                            JSONObject littleAssistObject = object1.optJSONObject("littleAssistant");
                            if (littleAssistObject != null) {
                                addMarginForNum = true;
                                CourseHeadBean headBean = new CourseHeadBean(littleAssistObject);
                                headBean.showTime = BaseCourseBean.getItemDateStr(time);
                                headBean.time = time;
                                courseNodeBeanList.add(headBean);
                            }
                        }
                        if (object1.has("list")) {
                            JSONArray itemListArray = object1.optJSONArray("list");
                            int itemLength = itemListArray.length();
                            for (int j = 0; j < itemLength; j++) {
                                JSONObject itemObject = itemListArray.optJSONObject(j);
                                CourseNodeBean nodeBean = new CourseNodeBean(itemObject);
                                if (date < nodeBean.startTime){
                                    date = nodeBean.startTime;
                                }
                                nodeBean.time = time;
                                nodeBean.showTime = BaseCourseBean.getItemDateStr(time);
                                // With a head row above them, no node shows the date; the last
                                // node gets 3 and the others get 2. A three-item day codes 2, 2,
                                // 3, and a one-item day codes 3, since the itemLength == 1 check
                                // gives the same result as the last-item check.
                                if (addMarginForNum) {
                                    nodeBean.isShowDateStr = false;
                                    if (itemLength == 1) {
                                        nodeBean.bg_type = 3;
                                    } else {
                                        if (j == itemLength - 1) {
                                            nodeBean.bg_type = 3;
                                        } else {
                                            nodeBean.bg_type = 2;
                                        }
                                    }
                                } else {
                                    // Without a head row, the first node carries the date. A
                                    // single item gets 4; otherwise the first gets 1, the last 3
                                    // and any middle ones 2, so three items code 1, 2, 3.
                                    if (itemLength == 1) {
                                        nodeBean.isShowDateStr = true;
                                        nodeBean.bg_type = 4;
                                    } else {
                                        if (j == 0) {
                                            nodeBean.isShowDateStr = true;
                                            nodeBean.bg_type = 1;
                                        } else {
                                            if (j == itemLength - 1) {
                                                nodeBean.isShowDateStr = false;
                                                nodeBean.bg_type = 3;
                                            } else {
                                                nodeBean.isShowDateStr = false;
                                                nodeBean.bg_type = 2;
                                            }
                                        }
                                    }
                                }
                                courseNodeBeanList.add(nodeBean);
                            }
                        }
                    } else {
                        // Days not accepted by isCanChooseClassTime get no head row and do not
                        // update date. Every node is coded 5, and only the first one shows the
                        // date.
                        if (object1.has("list")) {
                            JSONArray itemListArray = object1.optJSONArray("list");
                            int itemLength = itemListArray.length();
                            for (int j = 0; j < itemLength; j++) {
                                JSONObject itemObject = itemListArray.optJSONObject(j);
                                CourseNodeBean nodeBean = new CourseNodeBean(itemObject);
                                nodeBean.time = time;
                                nodeBean.showTime = BaseCourseBean.getItemDateStr(time);

                                if (j == 0) {
                                    nodeBean.isShowDateStr = true;
                                    nodeBean.bg_type = 5;
                                } else {
                                    nodeBean.isShowDateStr = false;
                                    nodeBean.bg_type = 5;
                                }
                                courseNodeBeanList.add(nodeBean);
                            }
                        }
                    }
                }
            }
        }
    }
}
