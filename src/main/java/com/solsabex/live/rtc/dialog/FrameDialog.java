/*
 * Base class for dialog fragments shown over a host activity. Static factories create the fragment
 * with newFragment, set its animation, alignment and margins, store the host, and only then call
 * the subclass's createContentView and pass the result to setContent. The base hides the title bar
 * and control panel and makes the content panel transparent. Dismissal is gated by two conditions:
 * the host must not be finishing, and onViewCreatedImpl must have completed; after a dismiss the
 * flag is cleared.
 */
package com.solsabex.live.rtc.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;

public abstract class FrameDialog extends DialogFragment<BaseUIFragmentHelper> {
    /**
     * Set only after onViewCreatedImpl's superclass call returns, and cleared by dismiss; dismiss
     * does nothing while it is false.
     */
    private boolean viewCreated;
    private boolean dismissRequested = false;
    private int horizontalMarginDp = 0;
    private Activity activity;

    public static FrameDialog createDropDialog(Activity activity,
                                               Class<?> dialogClass, int margin) {
        // A top-aligned drop-style dialog placed 50dp from the top, with the given horizontal
        // margin.
        return createDialog(activity, dialogClass, margin, UIUtils.dip2px(50), DialogFragment.AnimStyle.STYLE_DROP);
    }

    @Override
    public void onCreateImpl(Bundle paramBundle) {
        super.onCreateImpl(paramBundle);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = null;
        try {
            view = super.onCreateViewImpl(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to an empty view on the application context when the framework fails to
            // build the view.
            return new View(BaseApp.getAppContext());
        }
        return view;

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        try {
            super.onViewCreatedImpl(view, bundle);
            // Stays false when the superclass throws, so a later dismiss call is ignored.
            viewCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top-aligned dialog: margin is the horizontal window margin in dp and top is passed to
     * setMargin as the offset. Returns null for a null or finishing activity. The host is set
     * before createContentView because subclasses inflate with getActivityIn.
     */
    public static FrameDialog createDialog(Activity activity,
                                           Class<?> dialogClass, int margin, int top, AnimStyle animType) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        FrameDialog dialog = (FrameDialog) newFragment(activity, dialogClass);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animType);
        dialog.setTitleStyle(1);
        dialog.setWinsHorizontalMarginDp(margin);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_TOP);
        dialog.setMargin(top);
        dialog.setHostActivity(activity);
        View contentView = dialog.createContentView();
        dialog.setContent(contentView);
        return dialog;
    }

    /**
     * Drop-style dialog with no alignment set and a fixed 10dp margin; margin is used as the
     * horizontal window margin.
     */
    public static FrameDialog createCompactDialog(Activity activity,
                                                  Class<?> dialogClass,
                                                  int margin) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        FrameDialog dialog = (FrameDialog) newFragment(activity, dialogClass);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setTitleStyle(1);
        dialog.setWinsHorizontalMarginDp(margin);
        dialog.setMargin(UIUtils.dip2px(10));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHostActivity(activity);
        dialog.setActivity(activity);
        View contentView = dialog.createContentView();
        dialog.setContent(contentView);
        return dialog;
    }

    /**
     * Bottom-aligned dialog; its third argument is passed as the horizontal window margin, not as
     * a vertical offset.
     */
    public static FrameDialog createBottomDialog(Activity activity,
                                                 Class<?> dialogClass,
                                                 int top) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        FrameDialog dialog = (FrameDialog) newFragment(activity, dialogClass);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        dialog.setTitleStyle(1);
        dialog.setWinsHorizontalMarginDp(top);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHostActivity(activity);
        dialog.setActivity(activity);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View contentView = dialog.createContentView();
        dialog.setContent(contentView);
        return dialog;
    }

    /**
     * Called by the factories after the host is set; the returned view becomes the dialog content.
     */
    public abstract View createContentView();

    public void setHostActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivityIn() {
        // Returns the host stored by setHostActivity, which is null until a factory or caller sets
        // it.
        return activity;
    }


    @Override
    public void initCtrlPanel() {
    }


    public void setWinsHorizontalMarginDp(int blank) {
        horizontalMarginDp = blank;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return horizontalMarginDp;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        // Makes the content panel fully transparent so only the subclass's own layout is visible.
        mContentPanel.setBackgroundColor(0x00000000);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    public void initContent(View view) {
        super.initContent(view);
    }

    @Override
    public void finish() {
        if (!dismissRequested) {
            dismissRequested = false;
        }
        super.finish();
    }

    @Override
    public void dismiss() {
        // A finishing or missing host, or a view that never finished creation, makes this a no-op.
        if (activity != null && !activity.isFinishing()) {
            dismissRequested = true;
            if (viewCreated) {
                super.dismiss();
                viewCreated = false;
            }
        }
    }
}
