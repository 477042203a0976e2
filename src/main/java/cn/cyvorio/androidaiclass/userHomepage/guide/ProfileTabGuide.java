/*
 * Gives GuideComponent the profile-tab overlay from guide_profile_tab with align 2, no horizontal
 * offset, vertical offset -50 and highlight radius 80.
 */
package cn.cyvorio.androidaiclass.userHomepage.guide;

import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 我的页 个人头像tab的引导蒙层
 */

public class ProfileTabGuide extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        // A null root gives a new view on each call, and its root layout attributes are not
        // applied.
        return inflater.inflate(R.layout.guide_profile_tab, null);
    }

    @Override
    public int getGuideAlign() {
        return 2;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return -50;
    }

    @Override
    public int getHighlightRadius() {
         return 80;
    }
}
