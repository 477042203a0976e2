/*
 * Plain holder for a preview's name, url and status values.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

public class PreviewInfo {
    public String name;
    public String url;
    public int status;
}
