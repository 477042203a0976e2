/*
 * Builds a guide overlay whose inner container is stretched to the screen width minus 32dp. The
 * other overrides give the GuideComponent host a vertical offset of -60dp, a priority of 5 and a
 * fixed gravity value.
 */
package com.cyvorio.rc.commons.player.guide;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class EnglishVoiceRuleGuide extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_english_voice_rule_guide, null);
        View contains = view.findViewById(R.id.layout_container);
        DisplayMetrics dm = BaseApp.getAppContext().getResources().getDisplayMetrics();
        // Screen width less a 32dp total inset; on a 1080px screen where dip2px(32f) returns 96,
        // the container is 984px wide.
        int w = dm.widthPixels - UIUtils.dip2px(32f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contains.getLayoutParams();
        lp.width = w;
        return view;
    }

    @Override
    public int getOffsetY() {
        return UIUtils.dip2px(-60f);
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public int getGravity() {
        return 112;
    }
}
