/*
 * Holds a list of reward effect rules, each RulesInfo giving a score range from lo to hi, an
 * animation type and a right flag.
 */
package com.solsabex.live.bean;

import java.io.Serializable;
import java.util.List;

public class ReadMarkRulesInfo extends AIBaseObject implements Serializable {

    public static class RulesInfo implements Serializable {
        /**
         * 奖励类型[1:飞碟][2:火箭]
         */
        public int animationType;
        /**
         * 若拼读错误，不进行特效展示
         */
        public int isRight;
        /**
         * 最大分数
         */
        public int hi;
        /**
         * 最小分数
         */
        public int lo;
    }

    public List<RulesInfo> list;
}
