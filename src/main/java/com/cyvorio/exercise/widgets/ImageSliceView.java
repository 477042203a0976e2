package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvorio.exercise.R;

/**
 * A long introduction cut into image slices, shown one under the other in a scrolling column, with
 * the number of parents who bought it under the first slice.
 */
public class ImageSliceView extends ScrollView {

    private final LinearLayout column;
    private final TextView parentCountView;

    public ImageSliceView(Context context) {
        this(context, null);
    }

    public ImageSliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parentCountView = new TextView(context);
        parentCountView.setGravity(Gravity.CENTER);
        parentCountView.setTextColor(0xFFFF683F);
    }

    /**
     * Replaces the slices with the given drawables, top to bottom.
     */
    public void setImages(int[] images) {
        column.removeAllViews();
        for (int i = 0; i < images.length; i++) {
            ImageView slice = new ImageView(getContext());
            slice.setAdjustViewBounds(true);
            slice.setScaleType(ImageView.ScaleType.FIT_XY);
            slice.setImageResource(images[i]);
            column.addView(slice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                column.addView(parentCountView);
            }
        }
    }

    public void setParentCount(String count) {
        parentCountView.setText(getContext().getString(R.string.exercise_parent_count, count));
    }
}
