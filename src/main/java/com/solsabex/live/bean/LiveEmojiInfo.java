/*
 * Maps a fixed set of emoji keys to drawable resource ids and lets callers test a key or look up
 * its icon. Instances just pair a text with an icon id.
 */
package com.solsabex.live.bean;

import com.solsabex.live.rtc.R;

import java.util.HashMap;

public class LiveEmojiInfo {

    /**
     * The static block fills this map with nine keys when the class loads. isEmoji and
     * getEmojiIconId both read it, so any key added to it also changes their answers.
     */
    public static final HashMap<String, Integer> EMOJI_MAP = new HashMap<>();

    static {
        EMOJI_MAP.put("emoji_add_one", R.drawable.emoji_add_one);
        EMOJI_MAP.put("emoji_add_two", R.drawable.emoji_add_two);
        EMOJI_MAP.put("emoji_laugh", R.drawable.emoji_laugh);
        EMOJI_MAP.put("emoji_cry", R.drawable.emoji_cry);
        EMOJI_MAP.put("emoji_hello", R.drawable.emoji_hello);
        EMOJI_MAP.put("emoji_effort", R.drawable.emoji_effort);
        EMOJI_MAP.put("emoji_six", R.drawable.emoji_six);
        EMOJI_MAP.put("emoji_ok", R.drawable.emoji_ok);
        EMOJI_MAP.put("emoji_love", R.drawable.emoji_love);
    }

    public int icon;
    public String text;
    public LiveEmojiInfo() {
    }
    public LiveEmojiInfo(String text, int iconId) {
        this.icon = iconId;
        this.text = text;
    }
    public static boolean isEmoji(String text) {
        return EMOJI_MAP.containsKey(text);
    }

    /**
     * 按key找到表情对象对应的图片，没有时候返回-1
     */
    public static int getEmojiIconId(String key) {
        int sourceId = -1;
        if (isEmoji(key)) {
            // isEmoji has just confirmed the key is present, and every stored value is a resource
            // id, so the unboxing never meets null.
            sourceId = EMOJI_MAP.get(key);
        }
        return sourceId;
    }
}
