/*
 * Hosts the image grid as a child fragment and owns the bar above it: back closes the page, and OK
 * closes it and hands the shared FSImagePicker's selection to its pick-complete listener. When the
 * view is created it clears that selection, embeds an FSImagesGridFragment with the same
 * arguments, and subscribes to selection changes so the OK label shows the count against the
 * limit. The subscription ends with the view. Friend broadcasts set the original-image flag or
 * close the page.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 图片选择表格框架页
 */
public class FSImageGridFrameFragment extends BaseUIFragment{

    @AttachViewStrId("btn_backpress")
    private ImageView backButton;

    @AttachViewStrId("btn_ok")
    private TextView okButton;

    private FSImagePicker imagePicker;

    private FSImagesGridFragment gridFragment;

    private String picPath;

    //是否选择原图
    private boolean isOrigin;

    //图片入口来源，默认为2
    private int selectFrom = 2;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // If arguments exist but lack select_from, getInt yields 0, which replaces the default of
        // 2.
        if(getArguments() != null){
            picPath = getArguments().getString("key_pic_path");
            selectFrom = getArguments().getInt("select_from");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_layout_images_grid_frame,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        imagePicker = FSImagePicker.getInstance();
        // Each opening starts with nothing selected, and the count read further down happens after
        // this clear.
        imagePicker.clearSelectedImages();

        okButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        //选择模式：0为单选，1为多选
        if (imagePicker.getSelectMode() == 0) {
            // Hidden because a tap in single mode completes the pick by itself.
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            if(selectFrom == 1){
                okButton.setText("发送");
            }else{
                okButton.setText("完成");
            }
        }

        // Read once into a final local, so later changes to isSingleChoice do not reach the click
        // handler.
        final boolean singleChoice = imagePicker.isSingleChoice;

        gridFragment = new FSImagesGridFragment();
        gridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's first cell is then not an image, so positions shift down by one:
                // tapping position 3 picks getCurrentImages().get(2).
                if (imagePicker.isShowCameraItem()) {
                    position -= 1;
                }

                if (imagePicker.getSelectMode() == 1) {
                    selectItemAt(position);
                } else if (imagePicker.getSelectMode() == 0 && !singleChoice) {
                    //在单选模式下，点击图片直接完成。
                    imagePicker.clearSelectedImages();
                    // Clearing first makes the delivered list hold exactly the tapped image, which
                    // goes out with the current isOrigin before the page closes.
                    imagePicker.addSelectedImageItem(position,
                            imagePicker.getCurrentImages().get(position));
                    imagePicker.notifyPickComplete(isOrigin);
                    finish();
                }
            }
        });
        // The grid receives the frame's own arguments, so it sees select_from and key_pic_path as
        // well.
        gridFragment.setArguments(getArguments());

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.container, gridFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, in which case the change may not survive a restore.
        ft.commitAllowingStateLoss();
        imagePicker.addOnImageSelectedChangeListener(selectedChangeListener);
        int selectedCount = imagePicker.getSelectedCount();
        // A direct call with the current count sets the OK button's first label and enabled state
        // before any real change arrives.
        selectedChangeListener.onImageSelectedChanged(0, null, selectedCount, imagePicker.getSelectLimit());
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Added again with the next view, so the shared picker keeps no closed page.
        imagePicker.removeOnImageSelectedChangeListener(selectedChangeListener);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);

        String action = intent.getStringExtra("friend_action");

        switch (action) {
            case "action_notice_image_is_origin_change":
                //“原图”按钮点击消息
                isOrigin = intent.getBooleanExtra("friend_params_image_is_origin", false);
                break;
            case "action_notice_image_frame_fragment_finish":
                //结束图片选择页面
                finish();
                break;
        }
    }

    private void selectItemAt(int position) {
        //多选模式下点击图片，当前不做处理
    }

    private FSImagePicker.OnImageSelectedChangeListener selectedChangeListener = new FSImagePicker.OnImageSelectedChangeListener() {
        @Override
        public void onImageSelectedChanged(int first, FSImageItem item, int selected, int selectLimit) {
            // A page that is closing takes no view updates.
            if (isFinishing()) return;

            // Any source other than 2 gets the send wording. For example, 3 selected with a limit
            // of 9 fills the string resource with 3 and 9.
            if(selectFrom != 2){
                if (selected > 0) {
                    okButton.setEnabled(true);
                    okButton.setText(getResources().getString(R.string.select_complete_send, selected, selectLimit));
                } else {
                    okButton.setText("发送");
                    okButton.setEnabled(false);
                }
            }else{
                if (selected > 0) {
                    okButton.setEnabled(true);
                    okButton.setText(getResources().getString(R.string.select_complete, selected, selectLimit));
                } else {
                    okButton.setText("完成");
                    okButton.setEnabled(false);
                }
            }

            Log.i("picker_log", "=====EVENT:onImageSelectChange");
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_backpress) {
                finish();
            } else if (v.getId() == R.id.btn_ok) {
                // The page closes first, and then the listener receives a copy of the selection,
                // each item marked with isOrigin.
                finish();
                imagePicker.notifyPickComplete(isOrigin);
            }
        }
    };
}
