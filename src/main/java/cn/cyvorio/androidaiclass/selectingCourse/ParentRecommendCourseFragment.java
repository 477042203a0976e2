/*
 * Sets the inherited tabIndex to 0, selecting the recommended category.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

public class ParentRecommendCourseFragment extends ParentBaseSubjectCourseFragment {

    @Override
    public void initSubjectContent() {
        this.tabIndex = 0;//分类为0：推荐，10：语文，20：数学，30：英语
    }
}
