/*
 * A page that adds nothing of its own: each of its three lifecycle hooks only calls the
 * BaseUIFragment version, so it shows whatever view the base class builds.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 图片裁剪页面
 */
public class FSImageCropFragment extends BaseUIFragment{

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

    }
}
