/*
 * Lays out word tags as child views in rows that wrap. setTags and setBuildTags rebuild the
 * children from a list of words, and each add method appends one child and records its tag view in
 * tagViews or buildTagViews. onMeasure sizes the group, and onLayout places the children using the
 * same wrap rule in the same order, so each child lands where it was measured. Clicks go to
 * whichever listener was set for that kind of tag.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Word tags laid out in rows that wrap, as a word keyboard or as the words placed in an answer.
 * Plain tags are TagViews, formatted ones TagBuildTextViews in cells; each tag's view tag is its
 * position in tagViews or buildTagViews, kept up to date as tags are removed.
 */
public class TagListView extends ViewGroup {
    /**
     * The position of each view in this list equals its view tag, because removeTag renumbers the
     * tags after every removal.
     */
    public List<TagView> tagViews = new ArrayList<TagView>();
    public List<TagBuildTextView> buildTagViews = new ArrayList<TagBuildTextView>();
    private OnTagClickListener tagClickListener;
    private OnTagBuildClickListener tagBuildClickListener;
    private boolean circleStyle;
    /**
     * The 8dp gap in pixels, used between tags, between rows and as the unit of tag padding; at a
     * density of 2 it is 16px.
     */
    private final int spacing;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView);
    }

    public interface OnTagBuildClickListener {
        void onTagBuildClick(TagBuildTextView tagBuildTextView, int index);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnTagBuildClickListener(OnTagBuildClickListener listener) {
        tagBuildClickListener = listener;
    }

    /** Round tags instead of rectangles. */
    public void useCircleStyle() {
        // The flag is set so that tags added later also get the round background, and the loop
        // updates the tags that already exist.
        circleStyle = true;
        for (TagView tagView : tagViews) {
            tagView.setNormalBackground(R.drawable.bg_tag_view_circle);
        }
    }

    /** Replaces the tags; each tag's index is its position in tags. */
    public void setTags(List<String> tags) {
        // Both lists and all children are cleared first, so no tag of either kind stays from an
        // earlier call.
        removeAllViews();
        tagViews.clear();
        buildTagViews.clear();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), i);
        }
    }

    public void setBuildTags(List<String> tags) {
        removeAllViews();
        tagViews.clear();
        buildTagViews.clear();
        for (int i = 0; i < tags.size(); i++) {
            addBuildTag(tags.get(i), i);
        }
    }

    public void addTag(String text, int index) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(text);
        tagView.index = index;
        // The list size before the add is this view's position in tagViews, while index keeps the
        // caller's value even after later removals.
        tagView.setTag(tagViews.size());
        if (circleStyle) {
            tagView.setNormalBackground(R.drawable.bg_tag_view_circle);
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tagView);
                }
            }
        });
        // Horizontal padding is twice the vertical padding, for example 32px by 16px at a density
        // of 2.
        tagView.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        tagViews.add(tagView);
        addView(tagView);
    }

    public void addBuildTag(String text, int index) {
        final TagBuildTextView buildView = new TagBuildTextView(getContext());
        buildView.setBuildText(text);
        buildView.index = index;
        buildView.setTag(buildTagViews.size());
        // The cell holds the background and the click listener and becomes the child of this
        // group, so the build view is a grandchild.
        FrameLayout cell = new FrameLayout(getContext());
        cell.setBackgroundResource(R.drawable.bg_tag_view);
        cell.addView(buildView);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagBuildClickListener != null) {
                    // This passes the caller's index, not the position in buildTagViews, which can
                    // change after removals.
                    tagBuildClickListener.onTagBuildClick(buildView, buildView.index);
                }
            }
        });
        cell.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        buildTagViews.add(buildView);
        addView(cell);
    }

    /** Removes the tag at a position of tagViews. */
    public void removeTag(int position) {
        // List.remove returns the removed TagView, which is itself a direct child, so it can go
        // straight to removeView.
        removeView(tagViews.remove(position));
        // Renumbering keeps each view tag equal to its position; removing position 1 from tags 0,
        // 1, 2 leaves tags 0 and 1.
        for (int i = 0; i < tagViews.size(); i++) {
            tagViews.get(i).setTag(i);
        }
    }

    /** Removes the formatted tag at a position of buildTagViews. */
    public void removeBuildTag(int position) {
        // The child of this group is the cell, so the parent of the build view is what gets
        // removed.
        removeView((View) buildTagViews.remove(position).getParent());
        for (int i = 0; i < buildTagViews.size(); i++) {
            buildTagViews.get(i).setTag(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps, and all tags sit in one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check makes a tag wider than maxWidth start its own row instead of leaving
            // an empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // The trailing gap is not counted. With maxWidth 200, spacing 16 and widths 90, 90,
            // 50: x goes to 106, then 212 with usedWidth 196; the 50 wraps to a new row, so
            // usedWidth stays 196.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added to y; with no children the height is just the padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within an AT_MOST limit and takes the spec size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds, and the loop repeats the measuring pass's wrap
        // rule so each row breaks at the same child.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Row offsets are moved inward by the padding, which onMeasure added to the size.
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
