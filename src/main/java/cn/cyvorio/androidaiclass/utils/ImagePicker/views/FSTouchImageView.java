package cn.cyvorio.androidaiclass.utils.ImagePicker.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.cyvorio.androidaiclass.widgets.photoview.FSPhotoView;

/**
 * The picker's preview image: the zoomable {@link FSPhotoView} under the name its layout gives.
 */
public class FSTouchImageView extends FSPhotoView {

    public FSTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
