/*
 * Inflates a share layout and lets callers place a bitmap in its content image view.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvorio.scanthing.R;

public class OcrRewardShareView extends RelativeLayout {

    private ImageView contentImage;

    /**
     * Routes through the three-argument constructor with style 0, so the layout is inflated
     * exactly once.
     */
    public OcrRewardShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrRewardShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ocr_reward_share_layout, this);
        contentImage = (ImageView) findViewById(R.id.id_content_iv);
    }

    /**
     * contentImage is found in the constructor, so this works at any time after construction.
     */
    public void setBitmap(Bitmap bitmap) {
        contentImage.setImageBitmap(bitmap);
    }
}
