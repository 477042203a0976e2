/*
 * An empty-state view whose three-argument showEmpty uses a default image when given 0 and passes
 * an empty string and null as the base overload's last two arguments.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.widgets.BaseEmptyView;

public class BoxEmptyView extends BaseEmptyView {
    public BoxEmptyView(Context context) {
        super(context);
    }

    public void showEmpty(int imageResId, String title, String tip) {
        if (imageResId == 0) {
            imageResId = R.mipmap.icon_empty;
        }
        showEmpty(imageResId, title, tip, "", null);
    }
}
