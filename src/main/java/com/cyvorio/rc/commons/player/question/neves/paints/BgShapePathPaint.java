package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;

import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;

/**
 * A part of the outline: drawn in place, never taken or moved.
 */
public class BgShapePathPaint extends BasePathPaint {

    public BgShapePathPaint(Context context, BgPuzzleBean bean) {
        super(context, bean);
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public void moveTo(float x, float y) {
    }

    @Override
    public void release(float x, float y) {
    }
}
