/*
 * Sets the inherited tabIndex to 30, selecting the English category.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

public class ParentEnglishSubjectCourseFragment extends ParentBaseSubjectCourseFragment {

    @Override
    public void initSubjectContent() {
        this.tabIndex = 30;
    }
}
