/*
 * Compound view for a shareable OCR result that inflates its layout straight into this
 * RelativeLayout and keeps the content image and QR-code image views found in it.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvorio.androidaiclass.R;

public class OcrResultShareView extends RelativeLayout {
    private ImageView contentImage;
    private ImageView qrCodeImage;

    public OcrResultShareView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with style 0, so inflating this view from XML
        // also inflates its child layout.
        this(context, attrs, 0);
    }

    public OcrResultShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ocr_result_share_layout, this);
        contentImage = (ImageView) findViewById(R.id.id_content_iv);
        qrCodeImage = (ImageView) findViewById(R.id.id_qr_code);
    }
}
