/*
 * Shows a FrameDialog with an optional title, message, icon and up to two text buttons, filled by
 * showContent after onCreateView has found the views. Button clicks go to a CommonDialogUtils
 * listener as index 0 for confirm and 1 for cancel, and the dialog stays open unless the listener
 * closes it. Touches on the root view close it while touchOutsideCancelable is true, and the back
 * key is swallowed unless setTouchOutsideCancelable(true) was called.
 */
package com.cyvorio.rc.commons.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

@SuppressLint("ValidFragment")
public class NewCommonDialog extends FrameDialog{

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    protected TextView confirmView;
    protected TextView cancelView;
    /**
     * Starts false, so the back key is ignored until setTouchOutsideCancelable(true), even though
     * outside touches close the dialog by default.
     */
    private boolean cancelable;

    private boolean touchOutsideCancelable = true;

    private View.OnClickListener clickListener;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_exit_in_homework, null);
        initViews(view);
        return view;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * iniview
     */
    protected void initViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.dialog_common_title);
        this.contentView = (TextView) view.findViewById(R.id.dialog_common_content);
        this.iconView=(ImageView)view.findViewById(R.id.dialog_common_icon);
        setCanceledOnTouchOutside(true);
        // When getRootView() returns null here, no touch listener is attached and only the
        // setCanceledOnTouchOutside setting applies.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch reaching the root dismisses while the flag holds; errors from
                    // dismiss are printed instead of thrown, and returning false leaves the event
                    // unconsumed.
                    try{
                        if (touchOutsideCancelable) {
                            dismiss();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        this.confirmView=(TextView)view.findViewById(R.id.dialog_common_confirm);
        this.cancelView=(TextView)view.findViewById(R.id.dialog_common_cancel);
    }

    /**
     * 显示对话框
     * @param title 标题
     */
    public void showContent(String content,String title,String confirmMsg, String cancelMsg,int iconResId,final CommonDialogUtils.OnDialogButtonClickListener listener) {
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
        }
        if(TextUtils.isEmpty(content)){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
        }
        // A zero resource id leaves the icon's visibility as the layout set it.
        if(iconResId!=0){
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        }
        // Built anew on each call around the given listener; clicks with a null listener do
        // nothing, and exceptions the listener throws are printed.
        clickListener=new View.OnClickListener() {
            public void onClick(View v) {
                if(listener!=null&&v!=null){
                    try{
                        if(v.getId()==R.id.dialog_common_confirm){
                            listener.onButtonClick(NewCommonDialog.this,0);
                        }else if(v.getId()==R.id.dialog_common_cancel){
                            listener.onButtonClick(NewCommonDialog.this,1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // An empty label hides its button and attaches no listener to it.
        if(!TextUtils.isEmpty(confirmMsg)){
            confirmView.setText(confirmMsg);
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(clickListener);
        }else{
            confirmView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(cancelMsg)){
            cancelView.setText(cancelMsg);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(clickListener);
        }else{
            cancelView.setVisibility(View.GONE);
        }
    }

    /**
     * 触摸外部是否可以取消对话框
     */
    public void setTouchOutsideCancelable(boolean cancel) {
        // One flag drives three behaviours: the framework outside-touch setting, the root touch
        // listener, and whether onKeyDown swallows back.
        setCanceledOnTouchOutside(cancel);
        touchOutsideCancelable = cancel;
        cancelable = cancel;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so the dialog stays; other keys, and back when cancelable
        // is set, go to FrameDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        // Unlike showContent, this leaves the title's gravity unchanged.
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
