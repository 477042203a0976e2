package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * A tag whose text is formatted (e.g. pinyin over a word), set in a cell of a TagListView.
 * index is the position of its choice in the question; the view's tag is its position in the
 * list. Selecting it selects its cell too, which then takes no taps.
 */
public class TagBuildTextView extends TextView {
    public int index;

    public TagBuildTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(17);
        setTextColor(getResources().getColorStateList(R.color.tag_text_color));
    }

    public void setBuildText(String text) {
        setText(Html.fromHtml(text == null ? "" : text));
    }

    public void setIsSelect(boolean select) {
        setSelected(select);
        View cell = (View) getParent();
        if (cell != null) {
            cell.setSelected(select);
            cell.setClickable(!select);
        }
    }
}
