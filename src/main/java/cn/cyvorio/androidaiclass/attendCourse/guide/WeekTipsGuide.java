/*
 * Provides the guide_week_tips overlay to GuideComponent, inflated with no root so its XML root
 * layout attributes are not applied. It uses gravity 4, a top offset of 32, and equal left and
 * right offsets of -50.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class WeekTipsGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_week_tips, null);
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
        return -50;
    }

    @Override
    public int getRightOffset() {
        return -50;
    }

}
