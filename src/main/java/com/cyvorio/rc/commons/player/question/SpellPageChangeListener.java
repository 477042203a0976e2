package com.cyvorio.rc.commons.player.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class SpellPageChangeListener implements ViewPager.OnPageChangeListener {

    SpellQuestionView questionView;

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the second page pauses audio and shows and enables the next view; page 0 does
        // nothing.
        if (position == 1) {
            questionView.audioService.pausePlayback();
            if(null != questionView.nextView){
                questionView.nextView.setVisibility(View.VISIBLE);
                questionView.nextView.setEnabled(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
