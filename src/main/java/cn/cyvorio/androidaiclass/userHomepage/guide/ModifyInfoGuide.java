/*
 * Gives GuideComponent the overlay view for the modify-info button and fixed placement values:
 * align 4, offsets 10 and -30, highlight radius 32.
 */
package cn.cyvorio.androidaiclass.userHomepage.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 修改信息按钮的引导蒙层
 */

public class ModifyInfoGuide extends GuideComponent {
    @Override
    public View createView(LayoutInflater inflater) {
        // With a null root, the root layout parameters from guide_modify_info are not applied to
        // the returned view.
        return inflater.inflate(R.layout.guide_modify_info, null);
    }

    @Override
    public int getGuideAlign() {
        return 4;
    }

    @Override
    public int getOffsetX() {
        return 10;
    }

    @Override
    public int getOffsetY() {
        return -30;
    }

    @Override
    public int getHighlightRadius() {
        return 32;
    }
}
