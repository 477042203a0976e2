package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * An image that an animator moves along a path through the "mPointF" property.
 */
public class MoveImageView extends ImageView {

    public MoveImageView(Context context) {
        super(context);
    }

    public void setMPointF(PointF point) {
        setX(point.x);
        setY(point.y);
    }
}
