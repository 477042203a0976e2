/*
 * Provides the guide_month_tips overlay to GuideComponent, inflated with no root so its XML root
 * layout attributes are not applied. It uses fixed positioning: gravity 4, a top offset of 80, no
 * left offset and a right offset of 30.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class MonthTipsGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_month_tips, null);
    }

    @Override
    public int getGravity() {
        return 4;
    }

    @Override
    public int getTopOffset() {
        return 80;
    }

    @Override
    public int getLeftOffset() {
        return 0;
    }

    @Override
    public int getRightOffset() {
        return 30;
    }

}
