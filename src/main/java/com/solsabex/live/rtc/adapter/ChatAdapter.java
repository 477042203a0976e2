/*
 * Renders each chat message in a ListView row as one styled line: an optional role badge image,
 * the sender name with a suffix, then either the message text or an emoji image. getView builds a
 * SpannableStringBuilder piece by piece and records start offsets, so each color or image span
 * covers only its own segment. appendMessageText finishes the text segment and chooses its color
 * from the sender type. Colors are read from resources once in the constructor. setChatList swaps
 * in a new list and refreshes the view.
 */
package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsabex.live.bean.ChatBean;
import com.solsabex.live.bean.LiveEmojiInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.AlignmentImageSpan;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private class ViewHolder {
        private TextView messageView;
    }

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before setChatList is called.
     */
    private List<ChatBean> chatList = new ArrayList<ChatBean>();

    private int normalTextColor;
    private int staffTextColor;
    private int selfTextColor;
    private int systemTextColor;
    private int forbidTextColor;
    private boolean showRole = false;

    public ChatAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        normalTextColor = resources.getColor(R.color.color_a3adbc);
        staffTextColor = resources.getColor(R.color.color_5d6678);
        selfTextColor = resources.getColor(R.color.color_edba08);
        systemTextColor = resources.getColor(R.color.color_43a5f3);
        // forbidTextColor is read from the same resource as normalTextColor, so the two look the
        // same.
        forbidTextColor = resources.getColor(R.color.color_a3adbc);
    }

    public void setShowRole(boolean isShow) {
        showRole = isShow;
    }

    public void setChatList(List<ChatBean> list) {
        // Stores the caller's list reference, so later changes to that list appear on the next
        // refresh.
        chatList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer, not the ChatBean, so callers of getItem get the
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatBean chatData = chatList.get(position);
        ViewHolder holder = null;
        // The holder is created once per inflated view and kept as its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_chat_item, null);
            holder = new ViewHolder();
            holder.messageView = (TextView) convertView.findViewById(R.id.live_chat_item_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        int name_start = spannable.length();
        switch (chatData.tag) {
            case 1:
                // "A" is a placeholder that the image span replaces; the span ends at length - 1,
                // so it covers only the "A" and leaves the space as text. For example, after
                // appending, the length is 2 and the span covers [0,1). name_start then becomes 2,
                // so the extra space appended next falls inside the name color span.
                spannable.append("A ");
                spannable.setSpan(new AlignmentImageSpan(context, R.drawable.master, ImageSpan.ALIGN_BASELINE),
                        name_start, spannable.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                name_start = spannable.length();
                spannable.append(" ");
                break;
            case 2:
                spannable.append("A ");
                spannable.setSpan(new AlignmentImageSpan(context, R.drawable.coach, ImageSpan.ALIGN_BASELINE),
                        name_start, spannable.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                name_start = spannable.length();
                spannable.append(" ");
                break;
            // Tags other than 1 and 2 get no badge, and the name starts at offset 0.
            default:
                break;
        }
        if (showRole) {
            // isMyself is checked before isTeacher, so a user who is both gets the "(我)" suffix.
            // When showRole is off, only the self suffix is used.
            if (chatData.isMyself()) {
                spannable.append(chatData.name);
                spannable.append("(我)：");
            } else if (chatData.isTeacher()) {
                spannable.append(chatData.name);
                spannable.append("老师：");
            } else {
                spannable.append(chatData.name);
                spannable.append("：");
            }
        } else {
            spannable.append(chatData.isMyself() ? chatData.name + "(我)：" : chatData.name + "：");
        }
        // A forbidden-chat flag overrides the self color for the name segment.
        if (chatData.isForbidChat()) {
            spannable.setSpan(new ForegroundColorSpan(forbidTextColor), name_start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(chatData.isMyself() ? selfTextColor : normalTextColor), name_start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int text_start = spannable.length();
        if (chatData.isEmoji()) {
            // A message flagged as emoji whose text is not a known emoji falls back to plain text.
            if (LiveEmojiInfo.isEmoji(chatData.text)) {
                // known emoji: shown as an image in place of a placeholder character
                spannable.append("A");
                spannable.setSpan(new AlignmentImageSpan(context,
                                LiveEmojiInfo.getEmojiIconId(chatData.text),
                                ImageSpan.ALIGN_BASELINE,
                                12),
                        text_start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                appendMessageText(spannable, chatData, text_start);
            }
        } else {
            appendMessageText(spannable, chatData, text_start);
        }
        holder.messageView.setText(spannable);
        return convertView;
    }

    private void appendMessageText(SpannableStringBuilder spannable, ChatBean chatData, int text_start) {
        spannable.append(chatData.text);
        final ForegroundColorSpan colorSpan;
        // The sender's own messages use selfTextColor whatever their fromType is.
        if (chatData.isMyself()) {
            colorSpan = new ForegroundColorSpan(selfTextColor);
        } else {
            // text color depends on the sender type
            switch (chatData.fromType) {
                case 1:
                    colorSpan = new ForegroundColorSpan(staffTextColor);
                    break;
                case 2:
                    colorSpan = new ForegroundColorSpan(staffTextColor);
                    break;
                case 4:
                    colorSpan = new ForegroundColorSpan(systemTextColor);
                    break;
                case -2:
                    colorSpan = new ForegroundColorSpan(forbidTextColor);
                    break;
                default:
                    colorSpan = null;
                    break;
            }
        }
        spannable.setSpan(colorSpan, text_start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
