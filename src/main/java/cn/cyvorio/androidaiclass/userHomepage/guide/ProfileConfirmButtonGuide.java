/*
 * Gives GuideComponent the confirm-button overlay from guide_confirm_button_1 and fixed placement
 * values: align 4, offsets -320 and 1300, highlight radius 112.
 */
package cn.cyvorio.androidaiclass.userHomepage.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 确认按钮的引导蒙层
 */

public class ProfileConfirmButtonGuide extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        // This is inflated without a parent, so the root layout attributes of
        // guide_confirm_button_1 are not applied to the view.
        return inflater.inflate(R.layout.guide_confirm_button_1, null);
    }

    @Override
    public int getGuideAlign() {
        return 4;
    }

    @Override
    public int getOffsetX() {
        return -320;
    }

    @Override
    public int getOffsetY() {
        return 1300;
    }

    @Override
    public int getHighlightRadius() {
        return 112;
    }
}
