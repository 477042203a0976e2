/*
 * Groups one course entry with the banner list shown alongside it.
 */
package cn.cyvorio.androidaiclass.bean;

import java.util.List;

//课程item 实体
    public class CourseItemBean{
        public CourseInfo.CourseItem courseItem;
        public List<CourseInfo.CourseBanner> bannerList;
    }
