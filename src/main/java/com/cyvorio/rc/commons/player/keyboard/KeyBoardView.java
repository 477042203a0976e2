package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * Base of the keyboards built as a frame of their own views. Keys made here send their text, the
 * delete key sends "delete", and every key reaches the listener through dispatchKeyDown.
 */
public abstract class KeyBoardView extends FrameLayout implements IKeyBoardView {
    private KeyDownListener keyDownListener;

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected View createKeyView(final char key) {
        TextView keyView = new TextView(getContext());
        keyView.setText(String.valueOf(key));
        keyView.setTextSize(17);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setGravity(Gravity.CENTER);
        keyView.setBackgroundResource(R.drawable.keyboard_selector);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey(String.valueOf(key));
            }
        });
        return keyView;
    }

    /**
     * A key drawn as an image on the selector background that sends the key's text.
     */
    protected View createKeyView(final String key, int imgID, int selector) {
        ImageView keyView = new ImageView(getContext());
        keyView.setImageResource(imgID);
        keyView.setBackgroundResource(selector);
        keyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInput(key);
            }
        });
        return keyView;
    }

    protected View createDeleteKey() {
        ImageView deleteKey = new ImageView(getContext());
        deleteKey.setBackgroundResource(R.drawable.keyboard_delete_selector);
        deleteKey.setImageResource(R.drawable.keyboard_del_selector);
        deleteKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("delete");
            }
        });
        return deleteKey;
    }

    protected void dispatchKey(String key) {
        dispatchKeyDown(key);
    }

    /**
     * Sends a key, as the keyboards that choose an answer call it.
     */
    protected void onInput(String key) {
        dispatchKey(key);
    }

    protected void dispatchKeyDown(String key) {
        if (keyDownListener != null) {
            keyDownListener.onKeyDown(key);
        }
    }

    @Override
    public void setKeyDownListener(KeyDownListener listener) {
        keyDownListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
