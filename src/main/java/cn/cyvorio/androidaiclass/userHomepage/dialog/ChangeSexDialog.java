/*
 * Lets the user pick one of three gender options and confirm it. The current choice is an int code
 * held in sex: 1, 2 or -1. setSex supplies both the starting code and the listener, and it must
 * run before the view is created, because initViews draws the first highlight from it. Tapping an
 * icon updates the code and redraws the highlight. Confirm dismisses the dialog and reports the
 * code, while cancel only dismisses.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

/**
 * 更换性别弹窗
 *
 */

public class ChangeSexDialog extends FrameDialog implements View.OnClickListener {

    public final static String tagName = ChangeSexDialog.class.getSimpleName();

    @AttachViewId(R.id.tv_cancel)
    private TextView cancelView;
    @AttachViewId(R.id.tv_confirm)
    private TextView confirmView;
    @AttachViewId(R.id.rl_boy)
    private RelativeLayout boyLayout;
    @AttachViewId(R.id.iv_boy)
    private ImageView boyView;
    @AttachViewId(R.id.rl_girl)
    private RelativeLayout girlLayout;
    @AttachViewId(R.id.iv_girl)
    private ImageView girlView;
    @AttachViewId(R.id.rl_private)
    private RelativeLayout privateLayout;
    @AttachViewId(R.id.iv_private)
    private ImageView privateView;

    //1 男 2 女 -1 保密
    private int sex;
    /**
     * Receives the code on confirm only. Cancel sends nothing.
     */
    private OnFinishListener finishListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_change_sex, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The clickable dimmed root consumes taps around the content instead of passing them to
        // the screen below.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(true);
        initViews();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public Animator getOutAnimator() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses before notifying. The listener gets the last tapped code, or the code
            // passed to setSex if no option was tapped.
            case R.id.tv_confirm:
                dismiss();
                if (finishListener != null) {
                    finishListener.onSexSelected(sex);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            // Only the icons are click targets; the row layouts just show selection. Each tap
            // stores its code and redraws the highlight.
            case R.id.iv_boy:
                sex = 1;
                updateSelection();
                break;
            case R.id.iv_girl:
                sex = 2;
                updateSelection();
                break;
            case R.id.iv_private:
                sex = -1;
                updateSelection();
                break;
        }
    }

    /**
     * Must run before the view is created for the initial highlight to apply. A code other than 1,
     * 2 or -1, such as 0, leaves every option unselected, and confirming without a tap reports
     * that same 0.
     */
    public void setSex(int sex, OnFinishListener finishListener) {
        this.sex = sex;
        this.finishListener = finishListener;
    }

    private void initViews() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        privateView.setOnClickListener(this);
        // Draws the starting highlight from the code given to setSex.
        updateSelection();
    }

    private void updateSelection() {
        // Sets the selected state on both the row layout and its icon, so selectors on either one
        // follow the choice. Any of the three known codes leaves exactly one pair selected; for
        // example, 2 selects only the girl row. An unknown code matches no case and changes
        // nothing.
        switch (sex) {
            case -1:
                boyLayout.setSelected(false);
                boyView.setSelected(false);
                girlLayout.setSelected(false);
                girlView.setSelected(false);
                privateLayout.setSelected(true);
                privateView.setSelected(true);
                break;
            case 1:
                boyLayout.setSelected(true);
                boyView.setSelected(true);
                girlLayout.setSelected(false);
                girlView.setSelected(false);
                privateLayout.setSelected(false);
                privateView.setSelected(false);
                break;
            case 2:
                boyLayout.setSelected(false);
                boyView.setSelected(false);
                girlLayout.setSelected(true);
                girlView.setSelected(true);
                privateLayout.setSelected(false);
                privateView.setSelected(false);
                break;
        }
    }

    public interface OnFinishListener {

        void onSexSelected(int sex);
    }
}
