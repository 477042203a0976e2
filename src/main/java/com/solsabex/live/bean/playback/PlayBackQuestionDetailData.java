package com.solsabex.live.bean.playback;

import com.solsabex.live.bean.QuestionInfo;

/**
 * Plain holder; type is not checked against the listed values.
 */
public class PlayBackQuestionDetailData {
    /** 存储编号**/
    public int storageNumber;
    /** 0-听听音题，1-手写提交题 2：ptp 3：拖动排序4：判断 5：编程题 6：数字涌入**/
    public int type;
    /** 唯一id**/
    public String uuid;
    /** 题目名字**/
    public String name;
    /** 题目Url**/
    public String url;
    /** 题目信息 **/
    public QuestionInfo infoData;
}
