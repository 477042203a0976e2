/*
 * Sets the inherited tabIndex to 10, selecting the Chinese course category.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

public class ParentChineseSubjectCourseFragment extends ParentBaseSubjectCourseFragment {


    @Override
    public void initSubjectContent() {
        this.tabIndex = 10;
    }
}
