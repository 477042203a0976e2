/*
 * Binds the section list, showing each section as passed, in progress or locked according to its
 * state string. A passed row with a gift box shows the box animating without end. An in-progress
 * row shows its pass progress and, when showHand is set, a looping hand animation. The hand
 * animations are loaded once and shared by all rows, while each row's holder keeps its own box
 * animator so a recycled row can cancel it before starting another.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineSection;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import android.text.Html;
import com.nineoldandroids.animation.ObjectAnimator;

public class FreePracticeSectionAdapter extends SingleTypeAdapter<OnlineSection.SectionItemInfo> {

    /**
     * The box animator started last across all rows; this is the only one stopBoxAnimation can
     * reach.
     */
    private ObjectAnimator boxAnimator;
    /**
     * Loaded on first use and shared by every row that shows the hand, as is handLightAnimation.
     */
    private Animation handAnimation;
    private Animation handLightAnimation;

    /**
     * Decides whether in-progress rows show and animate the hand.
     */
    private boolean showHand = false;

    public FreePracticeSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.arena_layout_free_practice_section_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.section_item_state_img);
            viewHolder.progress = (TextView) convertView.findViewById(R.id.section_item_progress);
            viewHolder.title = (TextView) convertView.findViewById(R.id.section_item_title);
            viewHolder.boxImage = (ImageView) convertView.findViewById(R.id.iv_section_item_box);
            viewHolder.handLayout = (FrameLayout) convertView.findViewById(R.id.hand_layout);
            viewHolder.handLight = (ImageView) convertView.findViewById(R.id.hand_light);
            viewHolder.hand = (ImageView) convertView.findViewById(R.id.hand);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OnlineSection.SectionItemInfo item = getItem(position);
        viewHolder.title.setText(item.sectionName);
        // Passed: orange success text, hand hidden, row enabled, and the gift box shown and
        // animated only when giftbox is 1.
        if ("Pass".equals(item.state)) {
            viewHolder.stateImage.setImageResource(R.drawable.free_practice_section_success);
            viewHolder.progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.progress.setText(Html.fromHtml("<font color='#fe834f'>闯关成功</font>"));
            Drawable diliverLine = ContextCompat.getDrawable(context, R.drawable.free_practice_prism_orange);
            viewHolder.progress.setCompoundDrawablesWithIntrinsicBounds(diliverLine, null, diliverLine, null);
            viewHolder.handLayout.setVisibility(View.GONE);
            if (item.giftbox == 1) {
                viewHolder.boxImage.setVisibility(View.VISIBLE);
                startBoxAnimation(viewHolder);
            } else {
                viewHolder.boxImage.setVisibility(View.GONE);
            }
            convertView.setEnabled(true);
        } else if ("Ing".equals(item.state)) {
            // In progress shows passed over total sections in larger 15 sp text, so 3 passed of 10
            // reads "3/10".
            viewHolder.stateImage.setImageResource(R.drawable.free_practice_section_continue);
            convertView.setEnabled(true);
            viewHolder.boxImage.setVisibility(View.GONE);
            viewHolder.progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            viewHolder.progress.setText(Html.fromHtml("<font color='#899fb3'>" + item.passSection + "/" + item.totalSection + "</font>"));
            Drawable diliverLine = ContextCompat.getDrawable(context, R.drawable.free_practice_prism_grey);
            viewHolder.progress.setCompoundDrawablesWithIntrinsicBounds(diliverLine, null, diliverLine, null);
            // The hand animations are started or cleared to match showHand, so a recycled row does
            // not keep animating a hidden hand.
            if (showHand) {
                startHandAnimation(viewHolder);
                viewHolder.handLayout.setVisibility(View.VISIBLE);
            } else {
                stopHandAnimation(viewHolder);
                viewHolder.handLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other state, null included, is locked, with the box and hand hidden.
            viewHolder.stateImage.setImageResource(R.drawable.free_practice_section_close);
            viewHolder.boxImage.setVisibility(View.GONE);
            // Recycled views keep their enabled flag, which is why passed and in-progress rows set
            // it back to true above.
            convertView.setEnabled(false);
            viewHolder.progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.progress.setText(Html.fromHtml("<font color='#899fb3'>未开启</font>"));
            Drawable diliverLine = ContextCompat.getDrawable(context, R.drawable.free_practice_prism_grey);
            viewHolder.progress.setCompoundDrawablesWithIntrinsicBounds(diliverLine, null, diliverLine, null);

            viewHolder.handLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView stateImage;
        public TextView progress;
        public TextView title;
        public ImageView boxImage;
        private View handLayout;
        private ImageView handLight;
        private ImageView hand;
        /**
         * The row's own animator, separate from the adapter's boxAnimator, so a reused row can
         * cancel what it was running.
         */
        private ObjectAnimator boxAnimator;
    }

    private void startHandAnimation(final ViewHolder viewHolder) {
        // Loaded once and then reused for every later hand start.
        if (handAnimation == null) {
            handAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_reading_hand);
        }
        viewHolder.hand.startAnimation(handAnimation);
        if (handLightAnimation == null)
            handLightAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_ability_btn);
        viewHolder.handLight.startAnimation(handLightAnimation);
    }

    private void stopHandAnimation(final ViewHolder viewHolder) {
        // Clears both views so a row that stops showing the hand stops moving.
        viewHolder.hand.clearAnimation();
        viewHolder.handLight.clearAnimation();
    }

    /**
     * Each call cancels the row's previous animator and replaces boxAnimator, so stopBoxAnimation
     * stops only the box animated last.
     */
    public void startBoxAnimation(final ViewHolder viewHolder) {
        // Stops the animator a recycled row was still running, so its box never has two running at
        // once.
        if (null != viewHolder.boxAnimator)
            viewHolder.boxAnimator.cancel();
        boxAnimator = com.cyvorio.rc.commons.xutils.AnimationUtils.createAnimator(viewHolder.boxImage, 3);
        viewHolder.boxAnimator = boxAnimator;
        // Repeats until cancelled here by a later bind of the same row, or by stopBoxAnimation.
        boxAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        boxAnimator.start();
    }

    public void stopBoxAnimation() {
        // Null until some passed row with a gift box is bound, and then nothing is cancelled;
        // animators of other rows keep running.
        if (null != boxAnimator)
            boxAnimator.cancel();
    }
}
