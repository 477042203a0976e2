/*
 * Declares an empty class with no fields or methods.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

public class CourseDetailInfo {
}
