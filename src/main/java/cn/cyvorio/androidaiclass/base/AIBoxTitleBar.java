/*
 * Restyles the shared BoxTitleBar for this app with a white background, a black back icon and a
 * bold dark title of size 18, all applied while the bar is initialised.
 */
package cn.cyvorio.androidaiclass.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.BoxTitleBar;

public class AIBoxTitleBar extends BoxTitleBar {

    public AIBoxTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar() {
        // The parent setup runs first, so the settings below override whatever it applies.
        super.initTitleBar();
        setTitleBgColor(getResources().getColor(R.color.white));
        backView.setImageResource(R.mipmap.back_black_icon);

        titleView.setTextColor(Color.parseColor("#282828"));
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

}
