/*
 * Builds a guide overlay whose container is sized from the display metrics: the screen width less
 * 24dp, half the screen height less 95dp, and a 65dp bottom margin. The host ranks it with
 * priority 4.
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

public class ReadingReadQuestionGuide extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_reading_read_question_guide, null);
        View contains = view.findViewById(R.id.layout_container);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contains.getLayoutParams();
        DisplayMetrics dm = BaseApp.getAppContext().getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int w = dm.widthPixels - UIUtils.dip2px(24f);
        lp.width = w;
        // With a 2000px-tall screen and dip2px(95f) returning 285, the height is 1000 - 285 =
        // 715px; integer division drops the odd pixel of an odd screen height first.
        lp.height = (h / 2) - UIUtils.dip2px(95f);
        lp.setMargins(0,0,0, UIUtils.dip2px(65f));
        return view;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
