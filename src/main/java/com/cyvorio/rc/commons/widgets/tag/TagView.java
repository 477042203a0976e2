package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * A word tag of a TagListView. index is the position of its choice in the question; the view's
 * tag is its position in the list.
 */
public class TagView extends TextView {
    public int index;
    private int normalBackground = R.drawable.bg_tag_view;

    public TagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(17);
        setTextColor(getResources().getColorStateList(R.color.tag_text_color));
        setBackgroundResource(normalBackground);
    }

    void setNormalBackground(int resId) {
        normalBackground = resId;
        if (!isSelected()) {
            setBackgroundResource(resId);
        }
    }

    /** A selected tag is already used and shows greyed out. */
    public void setIsSelect(boolean select) {
        setSelected(select);
        setBackgroundResource(normalBackground);
    }

    /** Selected in the English match style, which marks the tag in the match colour instead. */
    public void setIsEnMatchSelect(boolean select) {
        setSelected(select);
        setBackgroundResource(select ? R.drawable.bg_tag_en_match_selected : normalBackground);
    }
}
