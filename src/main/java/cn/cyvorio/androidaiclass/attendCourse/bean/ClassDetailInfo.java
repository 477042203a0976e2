/*
 * Holds one class's detail: lecturer, adviser, the student's own name, avatar and rank, and its
 * lesson list. parse first runs the base class parse, then, only when the response has a data key,
 * lets fastjson build a temporary ClassDetailInfo from that object and copies each of its fields
 * onto this one, so a response without data leaves earlier values in place.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级详情
 *
 */
public class ClassDetailInfo extends AIBaseObject implements Serializable{
    public String bigClassId;
    public String className;
    //开始时间
    public long startTime;
    //结束时间
    public long endTime;
    /**
     *讲师头像
     */
    public String lectureAvatar;
    /**
     * 讲师简介
     */
    public String lectureIntroduction;
    /**
     * 名字
     */
    public String lectureName;
    /**
     * 班级id
     */
    public String classId;
    /**
     * 班级名称
     */
    public String miniClassName;
    /**
     * 顾问头像
     */
    public String adviserAvatar;
    /**
     * 顾问姓名
     */
    public String adviserName;
    /**
     * 顾问二维码
     */
    public String adviserQRCode;
    /**
     * 是否是直营班~
     * 1直营，2代理
     */
    public int division;

    /**
     * 学生信息
     */
    public String userName;
    /**
     * 学生头像信息
     */
    public String userAvatar;
    /**
     * 学生排名
     */
    public String rank;

    /**
     * 课程信息
     */
    public List<LessonListInfo> lessonList;
    public Questionnaire questionnaire;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.has("data")) {
            // fastjson fills public fields by matching JSON keys, so a key the server leaves out
            // gives null, 0 or false; a field added to this class must also be copied below or it
            // stays at its default.
            ClassDetailInfo detailInfo = JSON.parseObject(jSONObject.optJSONObject("data").toString(), ClassDetailInfo.class);
            bigClassId=detailInfo.bigClassId;
            className=detailInfo.className;
            startTime=detailInfo.startTime;
            endTime=detailInfo.endTime;
            lectureAvatar = detailInfo.lectureAvatar;
            lectureIntroduction = detailInfo.lectureIntroduction;
            lectureName = detailInfo.lectureName;

            classId = detailInfo.classId;
            miniClassName = detailInfo.miniClassName;

            adviserAvatar =  detailInfo.adviserAvatar;
            adviserName =detailInfo.adviserName;
            adviserQRCode = detailInfo.adviserQRCode;
            division = detailInfo.division;

            userName = detailInfo.userName;
            userAvatar = detailInfo.userAvatar;
            rank = detailInfo.rank;

            // The lesson list and questionnaire are taken by reference from the temporary object;
            // the nested LessonListInfo items are built by fastjson, so their own parse method
            // does not run.
            lessonList = detailInfo.lessonList;
            questionnaire = detailInfo.questionnaire;
        }
    }
}
