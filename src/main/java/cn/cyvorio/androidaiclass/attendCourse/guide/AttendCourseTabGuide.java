/*
 * Supplies the guide_attend_course_tab overlay to GuideComponent, inflated with no root so the XML
 * root's layout_ attributes are ignored. It uses gravity 2 rather than the 4 of AllCourseGuide,
 * along with its own fixed offsets.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class AttendCourseTabGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_attend_course_tab, null);
    }

    @Override
    public int getGravity() {
        return 2;
    }

    @Override
    public int getTopOffset() {
        return 96;
    }

    @Override
    public int getLeftOffset() {
        return 30;
    }

    @Override
    public int getRightOffset() {
        return -50;
    }

}
