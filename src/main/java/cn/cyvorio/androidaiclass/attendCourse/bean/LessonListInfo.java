/*
 * Holds everything about one lesson: identifiers, timing, button state, the preview, live,
 * homework and AI exercise parts, scores, rewards, modules and report state. It is filled in two
 * ways: ClassDetailInfo's fastjson parse builds list items straight from JSON keys, and parse on
 * an instance copies from a temporary object built from the data key. Both rely on the public
 * field names matching the server's keys.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程信息
 *
 */
public class LessonListInfo extends AIBaseObject implements Serializable{

    /**
     * 班级
     */
    public String classId;

    /**
     * 课班级号
     */
    public String classNumber;

    /**
     * 是否在课中
     */
    public int inClass;

    /**
     * 是否为低价
     */
    public int isLowPrice;

    public String bigClassId;

    /**
     * Subject codes follow the same 10, 20, 30 scheme that CourseNodeBean.getSubjectName maps to
     * 语文, 数学 and 英语.
     */
    public int subject;
    /**
     * 课程id
     */
    public String courseId;

    /**
     * aiid
     */
    public String aiCourseId;

    /**
     * 课程编号
     */
    public String courseNo;

    /**
     * 课程名称
     */
    public String courseName;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 按钮类型
     * 预习
     * 上课
     * 回顾
     * 报告
     */
    public int buttonStatus;

    /**
     * 微班内时间标注
     */
    public String miniClassLessonNumber;

    /**
     * 预习信息
     */
    public PreviewInfo preview;

    /**
     * 直播
     */
    public LiveInfo live;
    /**
     * 家庭作业详情
     */
    public HomeworkInfo homework;

    /**
     * ai 练习	ai课课程
     */
    public AiExercise aiExercise;

    /**
     * 本次得分
     */
    public int score;


    /**
     * 报告url
     */
    public String pageUrl;

    /**
     * 是否展示报告
     */
    @Deprecated
    public int reportSwitch;

    /**
     * 排名
     */
    public String rank;
    /**
     * 课程状态
     */
    public int status;

    //课程类型 （0录播课 1直播课 2ai课堂 3家庭作业）
    public int courseType;

    //课次状态 0未开课 1进行中 2已结课
    public int liveStatus;

    /**
     * 答对题数
     */
    public int rightQuestionCount;
    /**
     * 总题数
     */
    public int totalQuestionCount;

    /**
     * 本次获得香蕉数目
     */
    public int banana;
    /**
     * 钻石数目
     */
    public int diamond;

    public String videoDesc;

    /**
     * A single extra reward using AwardInfo's box status and type codes.
     */
    public AwardInfo additionalAward;

    /**
     * Holds how many boxes were taken and the box list for finishing the lesson.
     */
    public CompletionAward completionAward;


    /**
     * Modules with their finish flags and node names.
     */
    public List<LightCourseModule> moduleList;
	public int isAbsent;
    public boolean finishLearning;
    public List<AwardInfo> awardBox;
    //ai练习难度
    public String level;
    //正确率--ai练习
    public String rightRate;
    //是否生成报告0:未生成，1：已生成，-1：报告生成中，-2：报告生成失败
    public int reportStatus;
    //是否属于本科新课
    public int isNew;
    //新课点评
    public String evaluation;
    public Questionnaire questionnaire;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.has("data")) {
            // parse first runs the base class parse and copies only when data is present, so a
            // response without data leaves the fields unchanged; fastjson key matching gives null,
            // 0 or false for absent keys.
            LessonListInfo lessonListInfo = JSON.parseObject(jSONObject.optJSONObject("data").toString(), LessonListInfo.class);
            // Every field declared in this class is copied below, including the deprecated
            // reportSwitch; a new field must be added to this list or parse will leave it at its
            // default.
            classId = lessonListInfo.classId;
            classNumber = lessonListInfo.classNumber;
            inClass =lessonListInfo.inClass;
            isLowPrice= lessonListInfo.isLowPrice;
            bigClassId=lessonListInfo.bigClassId;
            subject=lessonListInfo.subject;
            courseId = lessonListInfo.courseId;
            aiCourseId = lessonListInfo.aiCourseId;
            courseNo =  lessonListInfo.courseNo;
            courseName = lessonListInfo.courseName;
            startTime=lessonListInfo.startTime;
            buttonStatus=lessonListInfo.buttonStatus;
            miniClassLessonNumber=lessonListInfo.miniClassLessonNumber;
            // Nested objects and lists are taken by reference from the temporary object, not
            // copied.
            preview=lessonListInfo.preview;
            live=lessonListInfo.live;
            homework=lessonListInfo.homework;
            aiExercise=lessonListInfo.aiExercise;
            score=lessonListInfo.score;
            pageUrl =  lessonListInfo.pageUrl;
            reportSwitch =  lessonListInfo.reportSwitch;
            rank = lessonListInfo.rank;
            status = lessonListInfo.status;
            courseType = lessonListInfo.courseType;
            rightQuestionCount = lessonListInfo.rightQuestionCount;
            totalQuestionCount = lessonListInfo.totalQuestionCount;
            banana = lessonListInfo.banana;
            diamond = lessonListInfo.diamond;
            liveStatus =  lessonListInfo.liveStatus;
            videoDesc =  lessonListInfo.videoDesc;
            additionalAward =  lessonListInfo.additionalAward;
            completionAward =  lessonListInfo.completionAward;
            moduleList = lessonListInfo.moduleList;
            isAbsent = lessonListInfo.isAbsent;
            finishLearning = lessonListInfo.finishLearning;
            awardBox = lessonListInfo.awardBox;
            level = lessonListInfo.level;
            rightRate = lessonListInfo.rightRate;
            reportStatus = lessonListInfo.reportStatus;
            isNew = lessonListInfo.isNew;
            evaluation = lessonListInfo.evaluation;
            questionnaire = lessonListInfo.questionnaire;
        }
    }
}
