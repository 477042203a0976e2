/*
 * Abstract base for items of a multi-item list, carrying one int constant per home page section
 * kind, numbered 0 to 19, plus a member-free display flag.
 */
package cn.cyvorio.androidaiclass.bean;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

public abstract class TeachingSection implements MultiItemEntity {

    /**
     * The values are consecutive and unique; a new section kind needs an unused number, such as
     * 20.
     */
    public static final int Section_Banner = 0;
    public static final int Section_NavigationBar = 1;
    public static final int Section_ActivityBanner = 2;
    public static final int Section_MostPopular = 3;
    public static final int Section_CourseBelongToBox = 4;
    public static final int Section_CourseExercise = 5;
    public static final int Section_SuperCourses = 6;
    public static final int Section_HotPlayStory = 7;
    public static final int Section_InterestStudy_Style1 = 8;
    public static final int Section_InterestStudy_Style2 = 9;
    public static final int Section_LightCourse = 10;
    public static final int Section_GroupHeader = 11;
    public static final int Section_Member = 12;
    public static final int Section_GuessLike = 13;
    public static final int Section_QuickEnter = 14;
    public static final int Section_AdList = 15;
    public static final int Section_MainActivity = 16;
    public static final int Section_FunnyMath = 17;
    public static final int Section_DotRead = 18;
    public static final int Section_SmallClass = 19;
    /**
     * False for every section until a subclass or caller sets it.
     */
    public boolean isShowMemberFree = false;
}
