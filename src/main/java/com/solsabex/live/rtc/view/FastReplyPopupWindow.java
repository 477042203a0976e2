/*
 * A fixed-size popup that shows nine quick-reply emoji in a three-column grid. A tapped emoji is
 * forwarded to the listener set by setEmojiClickListener. The list is filled once in the
 * constructor and shared with the adapter, so click positions index straight into it.
 */
package com.solsabex.live.rtc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.bean.LiveEmojiInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.FastReplyEmojiAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FastReplyPopupWindow extends PopupWindow {

    public interface EmojiClickListener {
        void onEmojiClick(LiveEmojiInfo emojiInfo);
    }

    private EmojiClickListener emojiClickListener;

    /**
     * The same list object is handed to the adapter, so its positions match the adapter's.
     */
    private List<LiveEmojiInfo> emojiList = new ArrayList<>();

    private FastReplyEmojiAdapter adapter;

    public FastReplyPopupWindow(Context context){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.fast_reply_popup_window, null);
        this.setContentView(view);
        // Fixed 146 by 138 dp, whatever the content.
        this.setWidth(UIUtils.dip2px(146));
        this.setHeight(UIUtils.dip2px(138));
        this.setBackgroundDrawable(null);

        // The order here is grid order: left to right, then top to bottom, three per row.
        emojiList.add(new LiveEmojiInfo("emoji_add_one", R.drawable.emoji_add_one));
        emojiList.add(new LiveEmojiInfo("emoji_add_two", R.drawable.emoji_add_two));
        emojiList.add(new LiveEmojiInfo("emoji_laugh", R.drawable.emoji_laugh));
        emojiList.add(new LiveEmojiInfo("emoji_cry", R.drawable.emoji_cry));
        emojiList.add(new LiveEmojiInfo("emoji_hello", R.drawable.emoji_hello));
        emojiList.add(new LiveEmojiInfo("emoji_effort", R.drawable.emoji_effort));
        emojiList.add(new LiveEmojiInfo("emoji_six", R.drawable.emoji_six));
        emojiList.add(new LiveEmojiInfo("emoji_ok", R.drawable.emoji_ok));
        emojiList.add(new LiveEmojiInfo("emoji_love", R.drawable.emoji_love));

        adapter = new FastReplyEmojiAdapter(emojiList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops positions outside the list, including negative ones.
                if(position < 0 || position >= emojiList.size()){
                    return;
                }
                // The listener is read at click time, so it may be set or replaced after
                // construction. With none set, a tap does nothing.
                if(emojiClickListener != null){
                    emojiClickListener.onEmojiClick(emojiList.get(position));
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    public void setEmojiClickListener(EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }
}
