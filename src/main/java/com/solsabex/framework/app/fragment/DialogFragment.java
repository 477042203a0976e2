package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.activity.NavigateActivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A screen shown as a dialog over the one below: its content sits in a panel on a dimmed
 * background, placed by align and margin, and comes in by its AnimStyle.
 */
public class DialogFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    public enum AnimStyle {
        STYLE_BOTTOM,
        STYLE_DROP,
        STYLE_SCALE
    }

    public interface OnCancelListener {

        void onCancel(DialogFragment<?> dialog);
    }

    protected RelativeLayout mRootView;
    protected FrameLayout mContentPanel;
    private View content;
    private Activity hostActivity;
    private AnimStyle animStyle = AnimStyle.STYLE_SCALE;
    private int align = RelativeLayout.CENTER_IN_PARENT;
    private int margin;
    private boolean canceledOnTouchOutside;
    private boolean cancelOnBackPressed = true;
    private OnCancelListener onCancelListener;

    public void setActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * The activity the dialog is made for, before it is attached too.
     */
    public Activity getActivityIn() {
        return hostActivity != null ? hostActivity : getActivity();
    }

    public void setAnimStyle(AnimStyle animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * A RelativeLayout rule such as ALIGN_PARENT_TOP; the panel is centred by default.
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * The distance of the panel from the edge it is aligned to, in pixels.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setEnableCancelOnBackPressed(boolean enable) {
        cancelOnBackPressed = enable;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        initAllViews();
        return mRootView;
    }

    protected void initAllViews() {
        mRootView = new RelativeLayout(getActivityIn());
        mRootView.setBackgroundColor(0x80000000);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        mContentPanel = new FrameLayout(getActivityIn());
        mContentPanel.setClickable(true);
        int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWinsHorizontalMarginDp(),
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(align);
        params.setMargins(horizontal, align == RelativeLayout.ALIGN_PARENT_TOP ? margin : 0, horizontal,
                align == RelativeLayout.ALIGN_PARENT_BOTTOM ? margin : 0);
        mRootView.addView(mContentPanel, params);
        initTitleBar();
        initContent(content);
        initCtrlPanel();
    }

    /**
     * A dialog has no title bar of its own.
     */
    protected void initTitleBar() {
        setTitleStyle(1);
    }

    public void initContent(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentPanel.addView(view);
    }

    /**
     * Where a dialog adds its buttons; none by default.
     */
    public void initCtrlPanel() {
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Animation animation;
        if (animStyle == AnimStyle.STYLE_BOTTOM || animStyle == AnimStyle.STYLE_DROP) {
            float from = animStyle == AnimStyle.STYLE_BOTTOM ? 1f : -1f;
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0f);
        } else {
            animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(200);
        mContentPanel.startAnimation(animation);
    }

    /**
     * Shows the dialog over the fragment.
     */
    public void show(BaseUIFragment<?> fragment) {
        if (fragment == null) {
            // Shown from no screen (a manager's timer, say): over the top screen of the activity
            // that it was made for.
            if (getActivityIn() instanceof NavigateActivity) {
                ((NavigateActivity) getActivityIn()).showFragment(this);
            }
            return;
        }
        setParent(fragment.getActivity(), fragment);
        fragment.showFragment(this);
    }

    public void dismiss() {
        finish();
    }

    private void cancel() {
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelOnBackPressed) {
                cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
