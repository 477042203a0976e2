/*
 * Binds ranking rows used to pick a challenge opponent. Each row shows the rank (red for the top
 * three), a round avatar, the name, an optional frame and VIP badge, the school, and a challenge
 * button with any bonus. The frame and badge depend on a pure-mode flag read from preferences for
 * the signed-in user, and the frame also on that user's own frame setting. Tapping the button
 * hands the row's user to the listener given to setClickListener.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.rapid.arena.R;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.xutils.Utils;

public class FreePracticePKItemAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {
    private PKListClickListener clickListener;

    public FreePracticePKItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.arena_layout_free_practice_pk_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rankIndex = (TextView) convertView.findViewById(R.id.pk_list_item_index);
            viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.pk_list_item_usericon);
            viewHolder.userFrame = (ImageView) convertView.findViewById(R.id.pk_list_item_user_frame);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.pk_list_item_username);
            viewHolder.vipIcon = convertView.findViewById(R.id.rank_item_is_vip);
            viewHolder.school = (TextView) convertView.findViewById(R.id.pk_list_item_school);
            viewHolder.pkButton = (TextView) convertView.findViewById(R.id.pk_list_item_pk_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OnlineRankInfo.RankUserInfo userInfo = getItem(position);
        // rank is a string compared by text: "1", "2" and "3" get the red color and every other
        // value grey, so "4" shows "4名" in grey.
        viewHolder.rankIndex.setText(userInfo.rank + "名");
        if ("1".equals(userInfo.rank)) {
            viewHolder.rankIndex.setTextColor(0xFFFD5555);
        } else if ("2".equals(userInfo.rank)) {
            viewHolder.rankIndex.setTextColor(0xFFFD5555);
        } else if ("3".equals(userInfo.rank)) {
            viewHolder.rankIndex.setTextColor(0xFFFD5555);
        } else {
            viewHolder.rankIndex.setTextColor(0xFF4D4D4D);
        }
        // Loads the row user's photo into a rounded view, passing the default student drawable as
        // the fallback resource.
        ImageFetcher.getInstance().displayWithDisplayer(userInfo.headPhoto, new RoundDisplayer(viewHolder.userIcon), R.drawable.default_student);
        viewHolder.userName.setText(userInfo.userName);
        //isPure 为 true 时不显示头像框和会员标识
        String entrance = Utils.findCurrentUserItem().headPhotoFrame;
        // Starts false, and a preference read that throws also leaves it false, so the frame and
        // badge can still show.
        boolean isPure = false;
        try {
            isPure = AppPreferences.getBoolValue("isPure" + Utils.getCurrentUserId(), false);
        } catch (Exception e) {
        }
        // Whether a frame appears depends on the signed-in user's frame setting, while the image
        // shown comes from the row user's frame URL.
        if (!isPure && !TextUtils.isEmpty(entrance)) {
            viewHolder.userFrame.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().display(Utils.defaultIfEmpty(userInfo.frameUrl, 1), viewHolder.userFrame, 0);
        }
        //会员标识及会员过期时的名字颜色
        if (!isPure && userInfo.isVip) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            // vipType 1 shows the plain VIP icon, while 2 and 3 show the super VIP one, so a
            // recycled row drops its earlier icon. Any other type leaves both as they were last
            // bound.
            switch (userInfo.vipType) {
                case 1:
                    viewHolder.vipIcon.setBackgroundResource(R.drawable.is_vip_img);
                    viewHolder.userName.setTextColor(context.getResources().getColor(R.color.color_rank_deadline));
                    break;
                case 2:
                case 3:
                    viewHolder.vipIcon.setBackgroundResource(R.drawable.super_vip_img);
                    viewHolder.userName.setTextColor(0xFFFF0000);
                    break;
            }
        } else {
            // Pure mode or a non-VIP user hides the badge and resets the name color, which a
            // recycled VIP row would otherwise keep.
            viewHolder.vipIcon.setVisibility(View.GONE);
            viewHolder.userName.setTextColor(ContextCompat.getColor(context, R.color.color_e5e5e5));
        }
        // An empty or null school hides the school line.
        if (TextUtils.isEmpty(userInfo.school)) {
            viewHolder.school.setVisibility(View.GONE);
        } else {
            viewHolder.school.setText(userInfo.school);
            viewHolder.school.setVisibility(View.VISIBLE);
        }
        // A positive bonus goes on the button, so 5 gives "挑战+5"; zero or less shows the plain
        // label.
        if (userInfo.challengeBonus > 0) {
            viewHolder.pkButton.setText("挑战+" + userInfo.challengeBonus);
        } else {
            viewHolder.pkButton.setText("挑战");
        }

        viewHolder.pkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after binding still receives
                // taps, and a null one makes the tap do nothing.
                if (clickListener != null) {
                    clickListener.onChallengeClick(userInfo);
                }
            }
        });
        return convertView;
    }

    public void setClickListener(PKListClickListener listener) {
        clickListener = listener;
    }

    static class ViewHolder {
        public TextView rankIndex;
        public ImageView userIcon;
        public ImageView userFrame;
        public TextView userName;
        public View vipIcon;
        public TextView school;
        public TextView pkButton;
    }

    public interface PKListClickListener {
        void onChallengeClick(OnlineRankInfo.RankUserInfo userInfo);
    }
}
