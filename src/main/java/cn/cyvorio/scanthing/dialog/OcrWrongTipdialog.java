/*
 * Shows a tip dialog with a title and a confirm button on the FrameDialog base, inflating its
 * layout and binding its views in onCreateView. setTitle fills or hides the title, so it needs the
 * view created first. Any touch reaching the root view dismisses the dialog, and a touch outside
 * cancels it as well.
 */
package cn.cyvorio.scanthing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class OcrWrongTipdialog extends FrameDialog {

    private TextView titleView;
    private View confirmLayout;
    private TextView confirmButton;
    /**
     * Private and never assigned in this class, so it stays false and onKeyDown always consumes
     * the back key.
     */
    private boolean cancelable;

    @Override
    public View onCreateView() {
        View rootView= View.inflate(getActivityIn(), R.layout.dialog_wrong_tip_dialog,null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void bindViews(View view){
        titleView= (TextView) view.findViewById(R.id.dialog_common_title);
        confirmLayout= view.findViewById(R.id.layout_confirm);

        setCanceledOnTouchOutside(true);
        if(getRootView()!=null){
            // Touches that reach the root view dismiss the dialog. A failure in dismiss is only
            // printed, and the event is left unconsumed.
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
        confirmButton= (TextView) view.findViewById(R.id.id_confirm_btn);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // A null or empty title collapses the title view rather than showing it blank.
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

}
