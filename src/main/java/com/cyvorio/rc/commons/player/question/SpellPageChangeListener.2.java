package com.cyvorio.rc.commons.player.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class SpellPageChangeListener implements ViewPager.OnPageChangeListener {
    SpellVoiceQuestionView view;

    SpellPageChangeListener(SpellVoiceQuestionView view) {
        this.view = view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Audio stops on every page change. The last page shows the next button and the result icon.
     * Earlier pages hide only the icon.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            view.busService.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position == view.adapter.getCount() - 1) {
            view.nextView.setVisibility(View.VISIBLE);
            view.resultIcon.setVisibility(View.VISIBLE);
        } else {
            view.resultIcon.setVisibility(View.GONE);
        }
    }
}
