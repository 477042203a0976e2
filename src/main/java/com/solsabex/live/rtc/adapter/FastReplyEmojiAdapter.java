/*
 * Shows emoji icons for quick replies. BaseQuickAdapter inflates the item layout and calls convert
 * for each LiveEmojiInfo with an EmojiViewHolder. The icon resource comes from
 * LiveEmojiInfo.getEmojiIconId, keyed by the item's text.
 */
package com.solsabex.live.rtc.adapter;

import android.view.View;
import android.widget.ImageView;

import com.solsabex.live.bean.LiveEmojiInfo;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class FastReplyEmojiAdapter extends BaseQuickAdapter<LiveEmojiInfo, FastReplyEmojiAdapter.EmojiViewHolder> {

    public FastReplyEmojiAdapter(List<LiveEmojiInfo> emojiInfos) {
        super(R.layout.fast_reply_emoji_item, emojiInfos);
    }

    @Override
    protected void convert(EmojiViewHolder helper, LiveEmojiInfo item) {
        helper.imageView.setImageResource(LiveEmojiInfo.getEmojiIconId(item.text));
    }

    public static class EmojiViewHolder extends BaseViewHolder {

        public ImageView imageView;

        /**
         * Looks up the image view once per inflated view, so convert only sets the resource.
         */
        public EmojiViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
