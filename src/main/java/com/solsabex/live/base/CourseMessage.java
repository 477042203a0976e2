package com.solsabex.live.base;

import java.io.Serializable;

/**
 * One lesson as the course lists hand it to the live module: what the classroom connection is
 * opened with (AIClassOnlineServices.getWebSocketUrl), how the app routes it (courseType,
 * enterType) and the homework, exercise, preview and video that hang on it.
 */
public class CourseMessage implements Serializable {
    public String sid;
    public String miniClassLessonNumber;
    public String classId;
    public String bigClassId;
    public String courseId;
    public String aiCourseId;
    public String courseName;
    public int courseType;
    public int subject;
    public int buttonStatus;
    public int enterType;
    public int inProgress;
    public String homeworkId;
    public int homeworkStatus;
    public long aiExerciseId;
    public int exerciseInProgress;
    public int aiClassData;
    public long aiClassExtra;
    public String previewUrl;
    public String url;
    public String videoUrl;
}
