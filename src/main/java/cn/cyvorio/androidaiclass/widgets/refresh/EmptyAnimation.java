/*
 * Animation whose frames apply no transformation, so it only supplies timing and listener
 * callbacks.
 */
package cn.cyvorio.androidaiclass.widgets.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class EmptyAnimation extends Animation {
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
    }

}
