/*
 * Shows a two-button confirm/cancel dialog on the FrameDialog base. onCreateView inflates the
 * layout and binds the views. setContent then fills the title and content, labels the buttons, and
 * routes both through one shared click listener that reports index 0 for confirm and 1 for cancel.
 * Views exist only after onCreateView, so setContent and setTitle must come after it.
 * setBackKeyCancelable switches touch-outside and back-key cancellation together, while any touch
 * reaching the root view dismisses the dialog regardless.
 */
package cn.cyvorio.scanthing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class OcrNewCommonDialog extends FrameDialog {

    private TextView titleView;
    private TextView contentView;

    private TextView confirmView;
    private RelativeLayout confirmLayout;
    private TextView cancelView;
    private RelativeLayout cancelLayout;

    private View.OnClickListener clickListener;
    /**
     * Read by onKeyDown. It is false by default, so the back key is consumed until
     * setBackKeyCancelable(true) is called.
     */
    private boolean cancelable;

    @Override
    public View onCreateView() {
        View rootView= View.inflate(getActivityIn(), R.layout.dialog_math_exam_common,null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void bindViews(View view){
        titleView= (TextView) view.findViewById(R.id.dialog_common_title);
        contentView= (TextView) view.findViewById(R.id.dialog_common_content);
        confirmLayout= (RelativeLayout) view.findViewById(R.id.layout_confirm);
        cancelLayout= (RelativeLayout) view.findViewById(R.id.layout_cancel);

        // Touch-outside cancel starts enabled; setBackKeyCancelable may turn it off later.
        setCanceledOnTouchOutside(true);
        if(getRootView()!=null){
            // Touches that reach the root view dismiss the dialog. Errors from dismiss are
            // printed, and returning false does not consume the event.
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return false;
                }
            });
        }
        confirmView= (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelView= (TextView) view.findViewById(R.id.dialog_common_cancel);
    }



    /**
     * An empty or null title or content hides that view. Each button gets the listener only when
     * its label is non-empty. For example, passing an empty cancelButton leaves the cancel view
     * with its layout text and no click handling.
     */
    public void setContent(String title,String content,String okButton,String cancelButton, final CommonDialogUtils.OnDialogButtonClickListener listener) {
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if(TextUtils.isEmpty(content)){
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        // One listener serves both buttons and tells them apart by view id. A null listener makes
        // every click a no-op, and exceptions from the callback are printed rather than thrown.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener==null||v==null)
                    return;
                try{
                    int id=v.getId();
                    if(id==R.id.dialog_common_confirm) {
                        listener.onButtonClick(OcrNewCommonDialog.this,0);
                    }else if(id==R.id.dialog_common_cancel){
                        listener.onButtonClick(OcrNewCommonDialog.this,1);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        if(!TextUtils.isEmpty(okButton)){
            confirmView.setText(okButton);
            confirmView.setOnClickListener(clickListener);
        }
        if(!TextUtils.isEmpty(cancelButton)){
            cancelView.setText(cancelButton);
            cancelView.setOnClickListener(clickListener);
        }
    }



    public void setBackKeyCancelable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        this.cancelable=cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back press keeps the dialog open while cancelable is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }


    @Override
    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

}
