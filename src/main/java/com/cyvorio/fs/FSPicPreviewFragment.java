/*
 * Builds a black ImageView as the fragment's view. Once the view exists, loads the picture into it
 * with Glide from the arguments and makes the whole view a close button.
 */
package com.cyvorio.fs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

import java.io.File;

/**
 * Shows one picture on black, whole: the local file at "path" when "isNative" is set, else the
 * address at "path". A tap closes it.
 */
public class FSPicPreviewFragment extends BaseUIFragment<BaseUIFragmentHelper> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ImageView imageView = (ImageView) view;
        Bundle args = getArguments();
        String path = args == null ? null : args.getString("path");
        // Without arguments or a path nothing loads, but the tap still closes the screen.
        // Glide.with(this) ties the load to this fragment's lifecycle.
        if (path != null) {
            boolean isNative = args.getBoolean("isNative", false);
            // Passing a File makes Glide read the local file; the plain string is loaded as an
            // address.
            Glide.with(this).load(isNative ? new File(path) : path).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
