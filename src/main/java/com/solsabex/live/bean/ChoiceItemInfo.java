/*
 * Serializable record for one answer option of a question, holding ids, code, option text, two
 * status flags and timestamps kept as strings. toString lists every field for logging.
 */
package com.solsabex.live.bean;

import java.io.Serializable;

public class ChoiceItemInfo implements Serializable {

    public String itemId;
    public String questionId;
    public String code;
    public String item;
    public int onlineStatus;
    public int status;
    public String createTime;
    public String updateTime;



    @Override
    public String toString() {
        return "ItemInfo{" +
                "itemId='" + itemId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", code='" + code + '\'' +
                ", item='" + item + '\'' +
                ", onlineStatus=" + onlineStatus +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
