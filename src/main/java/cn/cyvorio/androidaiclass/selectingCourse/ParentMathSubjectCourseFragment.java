/*
 * Sets the inherited tabIndex to 20, selecting the math category.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

public class ParentMathSubjectCourseFragment extends ParentBaseSubjectCourseFragment {

    @Override
    public void initSubjectContent() {
        this.tabIndex = 20;
    }
}
