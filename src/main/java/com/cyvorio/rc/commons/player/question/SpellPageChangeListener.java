/*
 * Reacts to page selection in a spelling question's pager. For a SpellQuestionView, reaching page
 * 1 pauses its audio and shows and enables its next view. For a SpellVoiceQuestionView, each
 * selection stops its bus service.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the pages of a spelling question: of a SpellQuestionView when questionView is set, of a
 * SpellVoiceQuestionView when it is made for one.
 */
class SpellPageChangeListener implements ViewPager.OnPageChangeListener {

    SpellQuestionView questionView;
    SpellVoiceQuestionView view;

    SpellPageChangeListener() {
    }

    SpellPageChangeListener(SpellVoiceQuestionView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        if (questionView != null) {
            if (position == 1) {
                questionView.audioService.pausePlayback();
                if(null != questionView.nextView){
                    questionView.nextView.setVisibility(View.VISIBLE);
                    questionView.nextView.setEnabled(true);
                }
            }
        }
        if (view != null) {
            try {
                view.busService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the last page (getCount() - 1) shows the next view and the result icon. Earlier
            // pages hide the icon but leave the next view as it is.
            if (position == view.adapter.getCount() - 1) {
                view.nextView.setVisibility(View.VISIBLE);
                view.resultIcon.setVisibility(View.VISIBLE);
            } else {
                view.resultIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
