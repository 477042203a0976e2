/*
 * Plain holder for a questionnaire's status and url values.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

public class Questionnaire {
    public int status;
    public String url;
}
