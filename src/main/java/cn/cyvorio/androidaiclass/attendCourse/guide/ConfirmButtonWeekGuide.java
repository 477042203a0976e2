/*
 * Uses the same guide_confirm_button_1 layout as ConfirmButtonMonthGuide, but with gravity 2
 * instead of 4 and a right offset of -400 instead of 400. Inflation passes no root, so the XML
 * root's layout_ attributes are ignored.
 */
package cn.cyvorio.androidaiclass.attendCourse.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class ConfirmButtonWeekGuide extends GuideComponent {


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_confirm_button_1, null);
    }

    @Override
    public int getGravity() {
        return 2;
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
        return -400;
    }

}
