/*
 * Shows a two-button dialog over the color_black_60 backdrop. The cancel button opens
 * ParentControlFragment and then closes the dialog, while the confirm button only closes it. The
 * two buttons are bound through @AttachViewId fields, and initView attaches this dialog as their
 * click listener once the framework setup in super.onViewCreatedImpl has run.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.userHomepage.ParentControlFragment;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ParentControlDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = ParentControlDialog.class.getSimpleName();


    @AttachViewId(R.id.tv_cancel)
    private TextView cancelText ;
    @AttachViewId(R.id.tv_confirm)
    private TextView confirmText ;


    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_parent_control, null);
    }


    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        // The root view is painted with the color_black_60 resource and set non-clickable, unlike
        // SelectDateDialog, which makes its root clickable.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_black_60));
        mRootView.setClickable(false);

        // Runs after the super call so the listeners are attached only once the base dialog setup
        // is done.
        initView();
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
    public void onClick(View view) {
        switch (view.getId()){
            // The cancel button, not confirm, leads to the settings page: it creates
            // ParentControlFragment through BaseUIFragment.newFragment, shows it, and only then
            // dismisses this dialog.
            case R.id.tv_cancel:
                //设置页
                ParentControlFragment parentControlFragment = (ParentControlFragment)BaseUIFragment.newFragment(getActivity(),ParentControlFragment.class);
                showFragment(parentControlFragment);
                dismiss();

                break;
            case R.id.tv_confirm:
                dismiss();
                break;
        }
    }

    private void initView(){
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }


    public interface OnFinishListener{
    }

}
