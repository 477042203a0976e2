/*
 * Transforms pager pages: a page moving off center shrinks toward 90% scale about its bottom edge,
 * fades its R.id.top child and scrolls its content. Pages more than one width to either side are
 * left untouched.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

import com.cyvorio.rc.commons.R;

public class MoveUpTransformer extends BasePageTransformer {

    private float minScale= 0.9f;
    @Override
    public void onTransform(View page, float position) {
        int width = page.getWidth();
        page.setPivotY(page.getHeight());
        page.setPivotX(width/2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.

        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Position -0.5 gives factor 0.5, scale 0.95, a pivot at 75% of the width and
                // scrollY -50; at -1 the scale is 0.9 and the top child is fully transparent.
                float factor = position + 1;
                page.findViewById(R.id.top).setAlpha(factor);
                float scaleX = factor * (1 - minScale) +  minScale;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
                page.setPivotX(width * (-position * .5f + .5f));
                page.setScrollY((int)(Math.abs(position)*-100));

            } else {

                // Mirrors the left side: position 0.5 gives factor 0.5, scale 0.95, a pivot at 25%
                // of the width and scrollY 50.
                float factor = 1 - position;
                page.findViewById(R.id.top).setAlpha(factor);
                float scaleX = factor * (1 - minScale) +  minScale;

                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
                page.setPivotX(width * (.5f * factor));
                page.setScrollY((int)(Math.abs(position)*100));

            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.

        }
    }
}
