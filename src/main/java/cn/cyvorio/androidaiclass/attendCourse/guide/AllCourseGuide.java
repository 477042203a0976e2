/*
 * Supplies a guide overlay to GuideComponent. createView inflates guide_all_course with no root,
 * so the XML root's layout_ attributes are not applied. The getters return fixed gravity and
 * offset values for the base class to position the overlay.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class AllCourseGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_all_course, null);
    }

    @Override
    public int getGravity() {
        return 4;
    }

    @Override
    public int getTopOffset() {
        return 32;
    }

    @Override
    public int getLeftOffset() {
        return 50;
    }

    @Override
    public int getRightOffset() {
        return -50;
    }

}
