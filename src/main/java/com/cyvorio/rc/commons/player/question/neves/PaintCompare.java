package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;

import java.util.Comparator;

/**
 * Orders the paints by the time they were last touched, so the piece just taken is drawn last,
 * over the others; shapes never touched keep their order in front.
 */
class PaintCompare implements Comparator<BasePathPaint> {
    @Override
    public int compare(BasePathPaint p1, BasePathPaint p2) {
        return Long.compare(p1.touchTime, p2.touchTime);
    }
}
