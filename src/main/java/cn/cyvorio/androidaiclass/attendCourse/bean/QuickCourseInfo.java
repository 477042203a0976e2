/*
 * Holds one quick-course record and, after parse, the list of all records in a response. parse
 * converts each element of the "data" array with fastjson into a new QuickCourseInfo, adds it to
 * mQuickCourseInfoList and copies its fields onto this object. As a result, the scalar fields end
 * up holding the last element's values, and an empty array leaves them at their defaults.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickCourseInfo extends AIBaseObject implements Serializable {

    public String classId;               //班级ID

    public int inClass;                 //是否在班级内

    public int isLowPrice;              //是否是低价课

    public String bigClassId;

    public int subject;                 //辅导科目

    public String courseId;              //课程ID

    public String aiCourseId;            //ai课程id

    public String courseNo;                //课程编号

    public String courseName;              //课程名称

    public long startTime;                 //课程时间

    public int buttonStatus;

    public String miniClassLessonNumber;

    public int score;                      //分数

    public String rank;

    public int status;

    public int courseType;

    public int rightQuestionCount;         //答对题目

    public int finishQuestionCount;        //完成题目

    /*
     *   预习摘要信息
     */
    public PreviewInfo preview;

    /*
     *   直播信息
     */
    public LiveInfo live;

    public HomeworkInfo homework;

    /**
     * One entry per "data" element, in array order. parse appends to this list without clearing it
     * first.
     */
    public List<QuickCourseInfo> mQuickCourseInfoList = new ArrayList<QuickCourseInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // Converts the org.json element to its string form so fastjson can bind it onto a
                // fresh QuickCourseInfo by field name.
                QuickCourseInfo quickCourseInfo = JSON.parseObject(json.toString(), QuickCourseInfo.class);
                // Each pass overwrites these fields, so with three elements they end up matching
                // the third element, while the list keeps all three.
                classId = quickCourseInfo.classId;
                inClass = quickCourseInfo.inClass;
                isLowPrice = quickCourseInfo.isLowPrice;
                bigClassId = quickCourseInfo.bigClassId;
                subject = quickCourseInfo.subject;
                courseId = quickCourseInfo.courseId;
                aiCourseId = quickCourseInfo.aiCourseId;
                courseNo = quickCourseInfo.courseNo;
                courseName = quickCourseInfo.courseName;
                startTime = quickCourseInfo.startTime;
                buttonStatus = quickCourseInfo.buttonStatus;
                miniClassLessonNumber = quickCourseInfo.miniClassLessonNumber;
                preview = quickCourseInfo.preview;
                live = quickCourseInfo.live;
                homework = quickCourseInfo.homework;
                score = quickCourseInfo.score;
                rank = quickCourseInfo.rank;
                status = quickCourseInfo.status;
                courseType = quickCourseInfo.courseType;
                rightQuestionCount = quickCourseInfo.rightQuestionCount;
                finishQuestionCount = quickCourseInfo.finishQuestionCount;
                mQuickCourseInfoList.add(quickCourseInfo);
            }
        }
    }
}
