/*
 * Shows a confirm/cancel prompt as a FrameDialog with a dimmed background that absorbs clicks. The
 * caller sets the message with setTitle or setContent and a listener with setFinishListener. The
 * message is copied into the title view only once, in setupViews when the view is created, so it
 * must be set before that. Either button dismisses the dialog and then reports the choice.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class SimpleDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = SimpleDialog.class.getSimpleName();

    @AttachViewId(R.id.title)
    private TextView titleView;

    @AttachViewId(R.id.tv_cancel)
    private TextView cancelView;

    @AttachViewId(R.id.tv_confirm)
    private TextView confirmView;

    /**
     * Read only in setupViews, so changing it after the view exists does not update the screen.
     */
    private CharSequence content;
    private OnFinishListener finishListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_simple, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        // A clickable root consumes touches on the dimmed area, so they don't reach views
        // underneath.
        mRootView.setClickable(true);
        setupViews();
    }

    @Override
    public Animator getOutAnimator() {
        return null;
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
    public void onClick(View v) {
        // Both branches dismiss first and then notify; with no listener, a button only dismisses
        // the dialog.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (finishListener != null) {
                    finishListener.onCancel();
                }
                break;
            case R.id.tv_confirm:
                dismiss();
                if (finishListener != null) {
                    finishListener.onConfirm();
                }
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        // A non-null String is always a CharSequence and goes through setContent; null takes the
        // other branch, which also stores it. Either way the title becomes the content shown.
        if (title instanceof CharSequence) {
            setContent(title);
        } else {
            this.content = title;
        }
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * The view fields are used here without null checks, so they must already be bound when
     * onViewCreatedImpl calls this.
     */
    private void setupViews() {
        titleView.setText(content);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public interface OnFinishListener {
        void onConfirm();

        void onCancel();
    }

}
