/*
 * Shares the guide_confirm_button_1 layout with ConfirmButtonWeekGuide. The two differ only in
 * gravity (4 here, 2 there) and right offset (400 here, -400 there). Inflation passes no root, so
 * the XML root's layout_ attributes are ignored.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class ConfirmButtonMonthGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_confirm_button_1, null);
    }

    @Override
    public int getGravity() {
        return 4;
    }

    @Override
    public int getTopOffset() {
        return 112;
    }

    @Override
    public int getLeftOffset() {
        return 300;
    }

    @Override
    public int getRightOffset() {
        return 400;
    }

}
