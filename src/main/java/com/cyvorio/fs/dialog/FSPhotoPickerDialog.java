/*
 * Builds a vertical column of equal text rows: a hidden title, the top button, the album button
 * and a cancel row. Both choice rows go through choose, which closes the dialog before telling the
 * listener. The setters restyle the top button or show the title once the content view is built.
 */
package com.cyvorio.fs.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.fs.xutils.FSFrameDialog;

/**
 * Asks where a photo or video comes from: the top button (the camera) or the album.
 */
public class FSPhotoPickerDialog extends FSFrameDialog {

    public interface OnBtnClickListener {
        void onPhotoPickerCheck(boolean selectFromAlbum);
    }

    private TextView titleView;
    private TextView topButton;
    private OnBtnClickListener listener;

    @Override
    protected View createContentView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The title row is made like the other rows, but it is greyed and stays hidden until
        // setTitleVisible(true).
        titleView = button(activity, layout, "请选择");
        titleView.setTextColor(Color.GRAY);
        titleView.setVisibility(View.GONE);
        topButton = button(activity, layout, "拍照");
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        button(activity, layout, "从相册选择").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        button(activity, layout, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Shared with FSRecordMp3Dialog. Adds a full-width row 52 dp high, so at a density of 2 it is
     * 104 px, with 8 dp between an icon and the text; setTextSize(16) is in sp.
     */
    static TextView button(Activity activity, LinearLayout parent, String text) {
        TextView view = new TextView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablePadding((int) (8 * density));
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (52 * density)));
        return view;
    }

    /**
     * Dismisses first, so the dialog is gone before the listener opens the camera or album. With
     * no listener, a choice only closes the dialog.
     */
    private void choose(boolean selectFromAlbum) {
        dismiss();
        if (listener != null) {
            listener.onPhotoPickerCheck(selectFromAlbum);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * topButton is set only in createContentView, so this method and setTopBtnImg need that to
     * have run first.
     */
    public void setTopBtnText(String text) {
        topButton.setText(text);
    }

    /**
     * An icon shown left of the top button's text.
     */
    public void setTopBtnImg(int resId) {
        topButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
