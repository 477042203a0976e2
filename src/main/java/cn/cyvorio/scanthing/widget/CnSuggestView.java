/*
 * A row with a check icon and a text line, inflated from layout_cn_ocr_suggest_view; it keeps an
 * index next to its text and shows selection by swapping the icon.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

public class CnSuggestView extends LinearLayout {

    private ImageView checkIcon;
    private TextView contentText;
    private int    index;

    public CnSuggestView(Context context) {
        this(context, null);
    }

    public CnSuggestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CnSuggestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cn_ocr_suggest_view, this);
        checkIcon = (ImageView) findViewById(R.id.id_check_iv);
        contentText = (TextView) findViewById(R.id.id_content);
    }

    /**
     * getIndex returns this index unchanged, so callers can map the row back to their item.
     */
    public void setContent(String content, int index) {
        contentText.setText(content);
        this.index=index;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Only the icon changes; super.setSelected is not called, so the View's own selected state
     * stays as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            checkIcon.setImageResource(R.drawable.ic_cn_ocr_selected);
        } else {
            checkIcon.setImageResource(R.drawable.ic_cn_ocr_unselected);
        }
    }
}
