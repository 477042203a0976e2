/*
 * Shows a one-button notice dialog on the FrameDialog base. onCreateView inflates the layout and
 * binds the title, content and confirm views; setContent then fills them and wires the confirm
 * button to the caller's listener. The views are bound only in onCreateView, so setContent and
 * setTitle need the view created first, or they reach null fields. Any touch that reaches the root
 * view dismisses the dialog, and setBackKeyCancelable switches touch-outside and back-key
 * cancellation together.
 */
package cn.cyvorio.scanthing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class OcrFinishDialog extends FrameDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    /**
     * Back-key gate read by onKeyDown. It starts false, so the back key is swallowed until
     * setBackKeyCancelable(true) is called.
     */
    private boolean cancelable;

    private View.OnClickListener clickListener;

    @Override
    public View onCreateView() {
        View rootView= View.inflate(getActivityIn(), R.layout.dialog_ocr_finish_common,null);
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
        confirmButton= (TextView) view.findViewById(R.id.id_confirm_btn);

        // Touch-outside cancel starts on here; setBackKeyCancelable can turn it off later.
        setCanceledOnTouchOutside(true);
        if(getRootView()!=null){
            // Touches that reach the root view dismiss the dialog. A failure in dismiss is only
            // printed, and returning false leaves the event unconsumed.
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
    }



    /**
     * An empty or null title or content hides that view instead of leaving blank space. An empty
     * okButton leaves the confirm button with its layout text and no click listener, so the caller
     * is never notified.
     */
    public void setContent(String title,String content,String okButton, final CommonDialogUtils.OnDialogButtonClickListener listener) {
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

        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener==null||v==null)
                    return;
                try{
                    int id=v.getId();
                    // Only the confirm button reports, with button index 0. Clicks on other views,
                    // and any click while the listener is null, are ignored.
                    if(id==R.id.id_confirm_btn) {
                        listener.onButtonClick(OcrFinishDialog.this,0);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        if(!TextUtils.isEmpty(okButton)){
            confirmButton.setText(okButton);
            confirmButton.setOnClickListener(clickListener);
        }

    }



    public void setBackKeyCancelable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        this.cancelable=cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the dialog stays open while cancelable is
        // false.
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
