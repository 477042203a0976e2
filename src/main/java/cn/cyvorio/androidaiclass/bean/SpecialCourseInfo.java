/*
 * Plain holder for a special course's status, name and des text.
 */
package cn.cyvorio.androidaiclass.bean;

public class SpecialCourseInfo {

    public int status;
    public String name;
    public String des;
}
