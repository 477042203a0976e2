/*
 * Models the learning-plan home page: class and course metadata, a lesson list, teachers, adviser
 * details and an optional recommendation. It is filled either from a full response through parse,
 * which runs the base parse and then reads the data object, or from a bare data object through the
 * constructor. Both paths go through parseJson. Each lesson copies its class-level ids, class type
 * and subject from this bean, and sets its expanded state by comparing with openCourseId.
 */
package cn.cyvorio.androidaiclass.bean;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.bean.section.RecommendInfo;

import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习计划 首页bean
 */
public class LearningPlanDetailBean extends AIBaseObject implements Serializable {

    public String courseId;//课程id
    public String courseName;//课程名称
    public String subject;//学科分类(语文/数学/英语)
    public int totalNum;//总课节数
    public int finishedNum;//已完成课节数
    /**
     * Both lists start empty and parseJson only appends to them, so parsing twice into one
     * instance duplicates entries.
     */
    public ArrayList<LessonBean> courseList = new ArrayList<>();
    public ArrayList<TeacherInfoBean> teacherList = new ArrayList<>();//老师信息
    public String bigClassId;
    public String classId;
    public int classType;//班级类型：0-预约直播课 1-大班 2-小班
    public String subjectType; //直播课程分类（语文、数学、英语）
    public String className;//班级名称
    public String classSubtitle;//班级副标题
    public boolean showWechatAccount;
    public int locateLessonIndex;//定位到第N节
    public String adviserAvatar;// 学管头像
    public String adviserName;//学管
    public String adviserQRCode;//学管微信号二维码
    public String openCourseId;// 默认展开的课程id

    public String classResearchUrl;
    public String studentName;
    public boolean showClassResearchPopup;//是否显示课程测评的弹框
    public int connectTeacherMethod; //老师沟通方式，0不展示 1微信 2英语钉群 5暂不展示老师沟通方式

    public RecommendInfo recommendInfo;

    /**
     * No-argument form for callers that fill the bean through parse.
     */
    public LearningPlanDetailBean() {
    }

    /**
     * Takes the data object itself rather than a full response, and skips the base parse.
     */
    public LearningPlanDetailBean(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // A missing data object passes null, which leaves every field unchanged.
        parseJson(data);
    }

    public void parseJson(JSONObject data) {
        if (data != null) {
            courseId = data.optString("courseId");
            courseName = data.optString("courseName");
            subject = data.optString("subject");
            totalNum = data.optInt("totalNum");
            finishedNum = data.optInt("finishedNum");
            bigClassId = data.optString("bigClassId");
            classId = data.optString("classId");
            classType = data.optInt("classType");

            subjectType = data.optString("subjectType");
            className = data.optString("className");
            classSubtitle = data.optString("classSubtitle");
            locateLessonIndex = data.optInt("locateLessonIndex");
            adviserAvatar = data.optString("adviserAvatar");
            adviserName = data.optString("adviserName");
            adviserQRCode = data.optString("adviserQRCode");
            openCourseId = data.optString("openCourseId");
            // Integer flags become booleans: only 1 gives true, and any other value or a missing
            // key gives false.
            showWechatAccount = data.optInt("showWechatAccount") == 1;

            classResearchUrl = data.optString("classResearchUrl");
            studentName = data.optString("studentName");
            showClassResearchPopup = data.optInt("showClassResearchPopup") == 1;
            connectTeacherMethod = data.optInt("connectTeacherMethod");
            // The scalar fields are set before the lists are built because each LessonBean reads
            // bigClassId, classId, classType, subject and openCourseId from this instance.
            JSONArray lessonArray = data.optJSONArray("lessonList");
            if (lessonArray != null) {
                for (int i = 0; i < lessonArray.length(); i++) {
                    JSONObject lessonObject = lessonArray.optJSONObject(i);
                    // A non-object element gives null here. LessonBean then returns early, so an
                    // empty lesson with all-default fields is still added.
                    courseList.add(new LessonBean(lessonObject, this));
                }
            }
            // Entries from sectionList are appended after those from lessonList in the same
            // courseList. A response that carries both gets one combined list in that order.
            JSONArray sectionAarray = data.optJSONArray("sectionList");
            if (sectionAarray != null) {
                for (int i = 0; i < sectionAarray.length(); i++) {
                    JSONObject lessonObject = sectionAarray.optJSONObject(i);
                    courseList.add(new LessonBean(lessonObject, this));
                }
            }
            JSONArray teachList = data.optJSONArray("teacherList");
            if (teachList != null) {
                for (int i = 0; i < teachList.length(); i++) {
                    // A null element likewise produces an empty TeacherInfoBean rather than being
                    // skipped.
                    teacherList.add(new TeacherInfoBean(teachList.optJSONObject(i)));
                }
            }

            // has() only checks that the key is present. recommendInfo is created whenever the key
            // exists, even if optJSONObject yields null for a non-object value.
            if (data.has("recommend")) {
                recommendInfo = new RecommendInfo();
                recommendInfo.parse(data.optJSONObject("recommend"));
            }
        }
    }

    /**
     * One lesson or section row. Most fields come straight from JSON, the class-level fields come
     * from the parent bean, and isExpand is computed.
     */
    public static class LessonBean {

        /**
         * Constants for the status field. The values 1 to 3 follow the field's comment, and 0 is
         * also what a missing status key reads as.
         */
        public static final int STATUS_NONE = 0;
        public static final int STATUS_UN_LOCK = 1;// 未解锁
        public static final int STATUS_UN_COMPLETE = 2;// 未上课
        public static final int STATUS_COMPLETE = 3;// 已上完

        public String bigClassId;
        public String classId;
        public int classType;
        public String subject;
        public String courseId;//课程id（集合全部）
        public String sectionId;//课程id（集合指定课）
        public String target;
        public String coinCount;//阳光币数量
        public int tagStatus;//标签状态（0:无标签 1:待测评 2:本周课程）
        public String title;//标题
        public String subTitle;//副标题
        public int status;//课程状态 1=未解锁，2=解锁未上课，3=已经上课
        public int lessonStatus;// 课程状态，0：未上课；1：已完课；2：直播中；3：回放中
        public String hintText;//提示信息
        public String jumpUrl;//跳转路径
        public boolean enterClass;//是否可以进入直播教室
        public long startTime;//开课时间戳（ms）,
        public long endTime;//课程结束时间戳（ms）,
        public long unlockTime;//课程解锁时间戳（ms）,
        public int courseType;//轻课标签：12.预习1对1，13.预习1对多，14.复习1对1，15.复习一对多
        public ArrayList<String> todoList = new ArrayList<>();//上课前注意事项
        public int showPosition;//用于标示条目是否应该被展示
        public boolean isExpand;//是否展开课程详情
        public int liveType;//1=第1节往期直播课 2=第2节往期直播课 3=第3节往期直播课
        public String miniClassLessonNumber;//经典小班课程节id
        public String aiCourseId;//ai课id 轻课志愿课ai课报告
        public String sectionCoin;


        public LessonBean(JSONObject jsonObject, LearningPlanDetailBean detailBean) {
            // For a null element even the class-level fields stay unset, because the copy from
            // detailBean happens after this check.
            if (jsonObject == null) {
                return;
            }

            bigClassId = detailBean.bigClassId;
            classId = detailBean.classId;
            classType = detailBean.classType;
            subject = detailBean.subject;
            courseId = jsonObject.optString("courseId");
            sectionId = jsonObject.optString("sectionId");
            target = jsonObject.optString("target");

            sectionCoin = jsonObject.optString("sectionCoin");

            // Example: openCourseId "42" expands only the row whose courseId is "42". If both the
            // plan and the row lack the key, both read as empty strings and the row is expanded.
            isExpand = TextUtils.equals(detailBean.openCourseId, courseId);
            aiCourseId = jsonObject.optString("aiCourseId");
            miniClassLessonNumber = jsonObject.optString("miniClassLessonNumber");

            courseType = jsonObject.optInt("courseType");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            // Falls back to the lower-case subtitle key when subTitle is absent or empty, so
            // either spelling fills the field.
            if (TextUtils.isEmpty(subTitle) && jsonObject.has("subtitle")) {
                subTitle = jsonObject.optString("subtitle");
            }
            lessonStatus = jsonObject.optInt("lessonStatus");
            hintText = jsonObject.optString("hintText");
            jumpUrl = jsonObject.optString("jumpUrl");
            // Unlike the integer flags in parseJson, this flag is read with optBoolean, so it
            // expects a boolean value.
            enterClass = jsonObject.optBoolean("enterClass");
            coinCount = jsonObject.optString("coinCount");
            status = jsonObject.optInt("status");
            tagStatus = jsonObject.optInt("tagStatus");// 新课 复习 不需要关注

            startTime = jsonObject.optLong("startTime");
            unlockTime = jsonObject.optLong("unlockTime");
            endTime = jsonObject.optLong("endTime");
            liveType = jsonObject.optInt("liveType");

            // Items are read with optString, so a non-string entry becomes its text form.
            JSONArray todoListArray = jsonObject.optJSONArray("todoList");
            if (todoListArray != null) {
                for (int i = 0; i < todoListArray.length(); i++) {
                    todoList.add(todoListArray.optString(i));
                }
            }
        }
    }

    public static class TeacherInfoBean {
        public String teacherAvatar;//老师头像
        public String teacherName;//老师名字
        public String teacherRole;//老师职位（班主任，导学老师）

        public TeacherInfoBean(JSONObject jsonObject) {
            // With a null source all three strings stay null.
            if (jsonObject == null) {
                return;
            }
            teacherAvatar = jsonObject.optString("teacherAvatar");
            teacherName = jsonObject.optString("teacherName");
            teacherRole = jsonObject.optString("teacherRole");
        }
    }
}
