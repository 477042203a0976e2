package cn.cyvorio.androidaiclass.widgets.refresh;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The spinning arc that {@link CustomSwipeRefreshLayout#setProgressView} puts in its circle:
 * AndroidX's circular progress drawable.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    public MaterialProgressDrawable(Context context) {
        super(context);
    }
}
