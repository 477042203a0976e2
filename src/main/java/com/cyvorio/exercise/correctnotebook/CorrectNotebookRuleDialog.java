/*
 * Shows the notebook rules as two image pages in a ViewPager, with a close view that dismisses the
 * dialog. Two tab views mark the current page: the tab for the visible page is disabled and the
 * other is enabled. The tabs are set for page 0 at bind time and then updated on each page
 * selection.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class CorrectNotebookRuleDialog extends FrameDialog {
    private ViewPager viewPager;
    private View leftTab;
    private View rightTab;
    private Context context;
    private TabAdapter tabAdapter;
    private View closeView;

    @Override
    public View onCreateView() {
        if (getActivityIn() == null) {
            return null;
        }
        this.context = getActivityIn();
        View view = View.inflate(getActivityIn(), R.layout.correct_notebook_rule_dialog, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View viewRoot) {
        viewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);
        closeView = viewRoot.findViewById(R.id.iv_close);
        leftTab = viewRoot.findViewById(R.id.tab_left);
        rightTab = viewRoot.findViewById(R.id.tab_right);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorrectNotebookRuleDialog.this.dismiss();
            }
        });

        tabAdapter = new TabAdapter();
        viewPager.setAdapter(tabAdapter);

        // Starts on page 0 and sets the tabs to match what onPageSelected would set, so they are
        // right before any swipe.
        viewPager.setCurrentItem(0);
        leftTab.setEnabled(false);
        rightTab.setEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Only positions 0 and 1 can be selected, because the adapter reports two pages.
                if (position == 0) {
                    leftTab.setEnabled(false);
                    rightTab.setEnabled(true);
                } else if (position == 1) {
                    leftTab.setEnabled(true);
                    rightTab.setEnabled(false);
                }
            }

        });
    }

    private class TabAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild pages whenever the data set is reported as
            // changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            if (position == 0) {
                itemView = View.inflate(getContext(), R.layout.correct_notebook_rule_item, null);
                ImageView contentImage = (ImageView) itemView.findViewById(R.id.img_content);
                contentImage.setImageResource(R.drawable.correct_notebook_rule1);
            } else if (position == 1) {
                itemView = View.inflate(getContext(), R.layout.correct_notebook_rule_item, null);
                ImageView contentImage = (ImageView) itemView.findViewById(R.id.img_content);
                contentImage.setImageResource(R.drawable.correct_notebook_rule2);
            }

            container.addView(itemView);

            return itemView;
        }

    }
}
