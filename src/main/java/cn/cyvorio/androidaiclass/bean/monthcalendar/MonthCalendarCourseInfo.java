/*
 * Holds one course shown under a day of the month calendar. parse fills every field from a JSON
 * object with opt accessors, so a missing key leaves an empty string or 0 instead of throwing.
 * Display helpers then map the numeric codes to labels: subject gives the subject label, and
 * buttonStatus decides whether a button shows and what it says. The helpers only read fields, so
 * parse has to run first; before that, every code is 0, which means an empty subject label and a
 * hidden button.
 */
package cn.cyvorio.androidaiclass.bean.monthcalendar;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * desc: 月历当天课程信息的实体类
 */
public class MonthCalendarCourseInfo extends BaseObject {

    public String bigClassId;
    public String aiCourseId;
    public String classId;
    public String className;
    public String courseId;
    public String courseName;
    public int courseType;
    public long startTime;
    public long endTime;
    public long preStartSeconds;
    public String miniClassLessonNumber;
    public String homeworkId;
    public long aiExerciseId;
    public String reportUrl;
    public int buttonStatus;
    public int subject;
    public int homeworkStatus;
    public String previewUrl;
    public int inProgress;
    public int classType;

    @Override
    public void parse(JSONObject jsonObject) {
        // The base parse gets the object before the null check, so it runs even for null input;
        // this class reads its own keys only after the check.
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        bigClassId = jsonObject.optString("bigClassId");
        classId = jsonObject.optString("classId");
        className = jsonObject.optString("className");
        courseId = jsonObject.optString("courseId");
        aiCourseId = jsonObject.optString("aiCourseId");
        courseName = jsonObject.optString("courseName");
        courseType = jsonObject.optInt("courseType");
        startTime = jsonObject.optLong("startTime");
        endTime = jsonObject.optLong("endTime");
        preStartSeconds = jsonObject.optLong("preStartSeconds");
        miniClassLessonNumber = jsonObject.optString("miniClassLessonNumber");
        homeworkId = jsonObject.optString("homeworkId");
        aiExerciseId = jsonObject.optLong("aiExerciseId");
        reportUrl = jsonObject.optString("reportUrl");
        buttonStatus = jsonObject.optInt("buttonStatus");
        subject = jsonObject.optInt("subject");
        homeworkStatus = jsonObject.optInt("homeworkStatus");
        previewUrl = jsonObject.optString("previewUrl");
        inProgress = jsonObject.optInt("inProgress");
        classType = jsonObject.optInt("classType");
    }

    /**
     * 根据主题返回课程显示的内容
     *
     * @return 课程的显示名字
     */
    public String getSubjectString() {
        // Several codes can share one label: subject 40 and 80 both give "讲座", and any code
        // without a case, including 0 from a missing key, gives an empty string.
        switch (subject) {
            case 10:
                return "语";
            case 20:
                return "数";
            case 30:
                return "英";
            case 40:
            case 80:
                return "讲座";
            case 50:
                return "练习精讲";
            case 60:
                return "主题活动";
            case 70:
                return "辅导课堂";
            default:
                return "";
        }
    }


    /**
     * 是否展示按钮
     *
     * @return true 展示 false 隐藏
     */
    public boolean isShowButton() {
        // Any nonzero code shows the button, including codes that getButtonText has no case for,
        // such as 6; for those the button text is empty.
        return buttonStatus != 0;
    }

    /**
     * 是否展示“回放上传中”
     *
     * @return true 展示
     */
    public boolean isPlayBackUploading() {
        // Code 14 also has the text "回放上传中" in getButtonText, so this check and the button label
        // stay in step.
        return buttonStatus == 14;
    }

    /**
     * 按钮显示的内容
     *
     * @return 按钮显示的内容
     */
    public String getButtonText() {
        // Starts empty so that codes with no case return "": for example 0, 6, 9, 13, or anything
        // above 17.
        String content = "";
        switch (buttonStatus) {
            case 1:
                content = "去预习";
                break;
            case 2:
                content = "进入教室";
                break;
            case 3:
                content = "看回放";
                break;
            case 4:
                content = "去巩固";
                break;
            case 5:
                content = "去订正";
                break;
            case 7:
                content = "去测评";
                break;
            case 8:
                content = "补测";
                break;
            case 10:
                content = "测评详情";
                break;
            case 11:
                content = "去学习";
                break;
            case 12:
                content = "再学一次";
                break;
            case 14:
                content = "回放上传中";
                break;
            case 15:
                content = "作业详情";
                break;
            case 16:
                content = "去练习";
                break;
            case 17:
                content = "学情报告";
                break;
        }
        return content;
    }

}
