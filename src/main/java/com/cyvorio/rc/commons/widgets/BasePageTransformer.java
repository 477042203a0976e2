package com.cyvorio.rc.commons.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer that hands every page to onTransform.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);
}
