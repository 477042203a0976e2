package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.DialogFragment;

/**
 * Base of the publish feature's dialogs: each builds its content for the activity it is made for.
 */
public abstract class FSFrameDialog extends DialogFragment<BaseUIFragmentHelper> {

    /**
     * A dialog of the given class that rises from the bottom of the screen; null when the activity
     * is gone.
     */
    public static FSFrameDialog createBottomDialog(Activity activity, Class<?> dialogClass, int margin, Bundle args) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FSFrameDialog dialog = (FSFrameDialog) newFragment(activity, dialogClass);
        if (args != null) {
            dialog.setArguments(args);
        }
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setMargin(margin);
        dialog.setContent(dialog.createContentView(activity));
        return dialog;
    }

    protected abstract View createContentView(Activity activity);
}
