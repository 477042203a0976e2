/*
 * Adds an image, a tip and a button to the framework EmptyView and switches them per state.
 * showEmpty and showError first call the base class's method of the same name with the title, then
 * showState sets the hint text, the image and the tip and button with their visibility. A tap
 * anywhere on the cover goes to emptyClickListener, while the button gets its own listener on each
 * showState call.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.EmptyView;

/**
 * The app's empty and error cover: an image, a title, a tip and an optional button.
 */
public class BaseEmptyView extends EmptyView {
    private ImageView imageView;
    private TextView tipView;
    private TextView buttonView;
    private OnClickListener emptyClickListener;

    public BaseEmptyView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // Inserted at index 0 so the image comes before the views the base class has already
        // added.
        addView(imageView, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(0xff999999);
        addView(tipView);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(0xffffffff);
        buttonView.setBackgroundColor(0xff3aaeff);
        // 10dp in pixels; at a density of 2.0 this is 20 px, giving a 40 px side padding and a 40
        // px top margin.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        buttonView.setPadding(padding * 2, padding, padding * 2, padding);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding * 2;
        addView(buttonView, buttonParams);
        // Set once; emptyClickListener is read at tap time, so setOnEmptyClickListener can change
        // it later without registering again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyClickListener != null) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        // Starts with the image, tip and button hidden and the hint empty.
        showState(0, "", "", "", null);
    }

    /**
     * An image id of 0, an empty tip or an empty button text leaves that part out.
     */
    public void showEmpty(int imageResId, String title, String tip, String buttonText, OnClickListener listener) {
        showEmpty(title);
        // The title goes both to the base class above and to hintView here.
        showState(imageResId, title, tip, buttonText, listener);
    }

    public void showError(int imageResId, String title, String tip, String buttonText, OnClickListener listener) {
        showError(title);
        showState(imageResId, title, tip, buttonText, listener);
    }

    /** The error cover whose tap runs the listener, e.g. to load again. */
    public void showError(OnClickListener listener) {
        // This cover has no image, tip or button; the listener becomes the whole cover's tap, not
        // the button's.
        showError("加载失败，点击重试");
        showState(0, "加载失败，点击重试", "", "", null);
        setOnEmptyClickListener(listener);
    }

    private void showState(int imageResId, String title, String tip, String buttonText, OnClickListener listener) {
        // An id of 0 hides the image without clearing the drawable set before.
        imageView.setVisibility(imageResId == 0 ? GONE : VISIBLE);
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
        hintView.setText(title);
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        buttonView.setText(buttonText);
        buttonView.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        // A null listener clears the one set by an earlier call.
        buttonView.setOnClickListener(listener);
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
    }

    public void setEmptyBtnResource(int resId) {
        // Replaces the blue colour background set in the constructor.
        buttonView.setBackgroundResource(resId);
    }

    public void setHintTxtSize(int sizeSp) {
        // TextView.setTextSize(float) takes sp, so the value is scaled by the font size setting.
        hintView.setTextSize(sizeSp);
    }

    public void setHintTxtColor(int color) {
        hintView.setTextColor(color);
    }

    public void setMainPanelBgColor(int color) {
        setBackgroundColor(color);
    }
}
