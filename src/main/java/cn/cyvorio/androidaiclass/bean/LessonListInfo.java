/*
 * Parses the lesson-list response for one class lesson. After the base parse, fastjson reads the
 * data object into a temporary LessonListInfo, and each declared field is copied onto this
 * instance. The copy includes nested objects such as homework, preview, live, aiExercise, the
 * awards and the questionnaire. Fields are matched by JSON key to public field name, so renaming a
 * field here also changes which key fills it.
 */
package cn.cyvorio.androidaiclass.bean;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.bean.AwardInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * @brief 课节列表接口
 */
public class LessonListInfo extends AIBaseObject implements Serializable {

    public String classNumber;
    public String pageUrl;
    public int isAbsent;
    public HomeworkInfo homework;
    public boolean finishLearning;
    public List<AwardInfo> awardBox;
    public AwardInfo additionalAward;
    public int score;
    /**
     * Still copied in parse even though it is deprecated.
     */
    @Deprecated
    public int reportSwitch;//0 关闭 1开启
    public String rank;//班级排名
    public int status;
    public int inClass;// 是否上课中 (1上课中 2结束)
    public int courseType;// 5：课前（含预约直播课） 6：课中（含预约直播课） 7：课后（含预约直播课）
    public int diamond;
    public int banana;
    public int rightQuestionCount;
    public int totalQuestionCount;
    public int isLowPrice;//是否低价直播课用户
    public int liveStatus;//1直播中 2回放中
    public String videoDesc;// 直播状态描述“直播中 10.22”
    public Questionnaire questionnaire;
    public int isNew;//是否展示new
    public int reportStatus;//报告是否已经生成 0.未生成，1生成中，2已生成，3未上课（主要有报告生成中和未生成;服务端为了方便移动端处理而拓展）
    public String evaluation;//是否有测评
    public String level;       //课堂表现等级，A 、B、C
    public String rightRate;    //正确率
    public SpecialCourseInfo specialCourseInfo;//精品课相关信息 courseType = 11 时使用

    public int inProgress;//1 正在学习中 2 未学习
    public String bigClassId;
    public String classId;
    public int subject;
    public String courseId;// 课程id  ai课body 中courseId 在sectionId中
    public String aiCourseId;//ai课id 轻课志愿课ai课报告
    public String courseNo;//课编码
    public String courseName;
    public long startTime;//毫秒
    public int buttonStatus;
    public String miniClassLessonNumber;//经典小班课程节id
    public PreviewInfo preview;
    public LiveInfo live;
    public AiExercise aiExercise;//ai课id 课节id 用于上报 aiExercise 一定不为空 预复习在alr1用到

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // With no data key nothing is copied and every field keeps its earlier value.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Only the fields assigned below are taken from the temporary instance, and nested
            // objects are shared by reference.
            LessonListInfo lessonListInfo = JSON.parseObject(data.toString(), LessonListInfo.class);
            inProgress = lessonListInfo.inProgress;
            classId = lessonListInfo.classId;
            classNumber = lessonListInfo.classNumber;
            inClass = lessonListInfo.inClass;
            isLowPrice = lessonListInfo.isLowPrice;
            bigClassId = lessonListInfo.bigClassId;
            subject = lessonListInfo.subject;
            courseId = lessonListInfo.courseId;
            aiCourseId = lessonListInfo.aiCourseId;
            courseNo = lessonListInfo.courseNo;
            courseName = lessonListInfo.courseName;
            startTime = lessonListInfo.startTime;
            buttonStatus = lessonListInfo.buttonStatus;
            miniClassLessonNumber = lessonListInfo.miniClassLessonNumber;
            preview = lessonListInfo.preview;
            live = lessonListInfo.live;
            homework = lessonListInfo.homework;
            aiExercise = lessonListInfo.aiExercise;
            score = lessonListInfo.score;
            pageUrl = lessonListInfo.pageUrl;
            reportSwitch = lessonListInfo.reportSwitch;
            rank = lessonListInfo.rank;
            status = lessonListInfo.status;
            courseType = lessonListInfo.courseType;
            rightQuestionCount = lessonListInfo.rightQuestionCount;
            totalQuestionCount = lessonListInfo.totalQuestionCount;
            banana = lessonListInfo.banana;
            diamond = lessonListInfo.diamond;
            liveStatus = lessonListInfo.liveStatus;
            videoDesc = lessonListInfo.videoDesc;
            additionalAward = lessonListInfo.additionalAward;
            isAbsent = lessonListInfo.isAbsent;
            finishLearning = lessonListInfo.finishLearning;
            awardBox = lessonListInfo.awardBox;
            level = lessonListInfo.level;
            rightRate = lessonListInfo.rightRate;
            reportStatus = lessonListInfo.reportStatus;
            isNew = lessonListInfo.isNew;
            evaluation = lessonListInfo.evaluation;
            questionnaire = lessonListInfo.questionnaire;
            specialCourseInfo = lessonListInfo.specialCourseInfo;
        }

    }


    /**
     * Only a value of exactly 1 counts as absent; 0, a missing key or any other number returns
     * false.
     */
    public boolean isAbsent() {
        return isAbsent == 1;
    }
}
