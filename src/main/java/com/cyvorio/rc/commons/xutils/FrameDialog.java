package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.animation.Animator;

/**
 * Base of the app's dialogs: a subclass builds its content in {@link #onCreateView()}, and one of
 * the create methods makes it, sets how it shows and builds that content at once, so its setters
 * work before show. They return null when the activity is missing or finishing.
 */
public abstract class FrameDialog extends DialogFragment<CommonUIFragmentHelper> {

    private boolean viewCreated;
    private int horizontalMarginDp = 0;
    private Activity activity;

    /**
     * @return the dialog's content view
     */
    public abstract View onCreateView();

    /**
     * Centred in the window, with {@code margin} dp on the left and right.
     */
    public static <T extends FrameDialog> T createCenterDialog(Activity activity, Class<T> dialogClass, int margin) {
        return create(activity, dialogClass, margin, -1, AnimStyle.STYLE_SCALE);
    }

    /**
     * Dropped in from the top, 10dp below it.
     */
    public static <T extends FrameDialog> T createCompactDialog(Activity activity, Class<T> dialogClass, int margin) {
        return create(activity, dialogClass, margin, UIUtils.dip2px(10), AnimStyle.STYLE_DROP);
    }

    public static <T extends FrameDialog> T createDropDialog(Activity activity, Class<T> dialogClass, int margin) {
        return create(activity, dialogClass, margin, UIUtils.dip2px(50), AnimStyle.STYLE_DROP);
    }

    public static <T extends FrameDialog> T createBottomDialog(Activity activity, Class<T> dialogClass, int margin) {
        return createBottomDialog(activity, dialogClass, margin, null);
    }

    /**
     * Slides up from the bottom edge; the bundle, when given, becomes the dialog's arguments.
     */
    public static <T extends FrameDialog> T createBottomDialog(Activity activity, Class<T> dialogClass, int margin,
                                                               Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        T dialog = newFragment(activity, dialogClass);
        if (bundle != null) {
            dialog.setArguments(bundle);
        }
        setup(dialog, activity, margin, AnimStyle.STYLE_BOTTOM);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContent(dialog.onCreateView());
        return dialog;
    }

    /**
     * @param top the distance from the top of the window, or below 0 to centre the dialog
     */
    public static <T extends FrameDialog> T create(Activity activity, Class<T> dialogClass, int margin, int top,
                                                   AnimStyle animStyle) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        T dialog = newFragment(activity, dialogClass);
        setup(dialog, activity, margin, animStyle);
        if (top >= 0) {
            dialog.setAlign(RelativeLayout.ALIGN_PARENT_TOP);
            dialog.setMargin(top);
        }
        dialog.setContent(dialog.onCreateView());
        return dialog;
    }

    private static void setup(FrameDialog dialog, Activity activity, int margin, AnimStyle animStyle) {
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animStyle);
        dialog.setTitleStyle(1);
        dialog.setWinsHorizontalMarginDp(margin);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHostActivity(activity);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setTitleStyle(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        viewCreated = true;
    }

    public void setHostActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivityIn() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public void initCtrlPanel() {
    }

    public void setWinsHorizontalMarginDp(int marginDp) {
        horizontalMarginDp = marginDp;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return horizontalMarginDp;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        // A transparent panel: only the content's own background shows.
        mContentPanel.setBackgroundColor(0x00000000);
    }

    @Override
    protected void initTitleBar() {
    }

    /**
     * A dialog that shows a title puts it in its own view; this one has none.
     */
    public void setTitle(String title) {
    }

    /**
     * The animation the content leaves with; none here, so the dialog closes at once.
     */
    public Animator getOutAnimator() {
        return null;
    }

    /**
     * Does nothing once the activity is finishing or before the view exists, and dismisses once.
     */
    @Override
    public void dismiss() {
        Activity host = getActivityIn();
        if (host != null && !host.isFinishing() && viewCreated) {
            viewCreated = false;
            super.dismiss();
        }
    }
}
