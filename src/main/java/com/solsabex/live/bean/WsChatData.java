/*
 * Plain data holder for one chat message: name, text, type, tag and time.
 */
package com.solsabex.live.bean;

public class WsChatData {
    public String name;
    public String text;
    public int type;
    public int tag;
    public long time;
}
