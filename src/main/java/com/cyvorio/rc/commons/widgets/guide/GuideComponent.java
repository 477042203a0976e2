package com.cyvorio.rc.commons.widgets.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One piece of a guide overlay: a view placed on a side of the highlighted target (its anchor),
 * aligned along that side (its gravity) and moved by an offset in dp.
 */
public abstract class GuideComponent {
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;
    public static final int ANCHOR_OVER = 5;

    public static final int GRAVITY_CENTER = 16;
    public static final int GRAVITY_START = 32;
    public static final int GRAVITY_END = 48;

    private View anchorView;

    // The guides name each of these in several ways; the builder asks the first name of each,
    // which hands on down the others, so that a guide gets the one it overrides.

    public View createView(LayoutInflater inflater) {
        return getView(inflater);
    }

    public View getView(LayoutInflater inflater) {
        return null;
    }

    public int getAnchor() {
        return getGuideAlign();
    }

    public int getGuideAlign() {
        return getGuideLevel();
    }

    public int getGuideLevel() {
        return getPriority();
    }

    public int getPriority() {
        return ANCHOR_BOTTOM;
    }

    public int getGravity() {
        return getHighlightRadius();
    }

    public int getHighlightRadius() {
        return getTopOffset();
    }

    public int getTopOffset() {
        return getGuideOffset();
    }

    public int getGuideOffset() {
        return GRAVITY_CENTER;
    }

    public int getOffsetX() {
        return getLeftOffset();
    }

    public int getLeftOffset() {
        return getOffset();
    }

    public int getOffset() {
        return 0;
    }

    public int getOffsetY() {
        return getRightOffset();
    }

    public int getRightOffset() {
        return 0;
    }

    /**
     * Places this component by another target than the builder's first one.
     */
    public GuideComponent setAnchorView(View view) {
        anchorView = view;
        return this;
    }

    public View getAnchorView() {
        return anchorView;
    }
}
