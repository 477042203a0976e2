/*
 * Plain data holder for an AI exercise's progress. CourseNodeBean fills it from JSON, and
 * LessonListInfo fills it through fastjson.
 */
package cn.cyvorio.androidaiclass.bean;

public class AiExercise {
    public long aiExerciseId;
    public String name;
    public int status;
    public int cup;
    public int nodeCount;
    public int inProgress;//1：有进度
    public int currentNodeIndex;
    public long lastProgressTime;//时间戳（ms）
    public String currentNodeName;
}
