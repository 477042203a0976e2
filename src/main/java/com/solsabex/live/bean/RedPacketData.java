/*
 * Red packet state: id, seconds left, coins gained and in total, a result code with text, and the
 * packet type.
 */
package com.solsabex.live.bean;

public class RedPacketData {

    public int packetId;
    public int leftTime;// unit---s
    public int coin;
    public int totalCoin;
    public int code;
    public String desc;
    public int packetType;

    /**
     * Only packetType 1 counts as an equal packet; any other value reads false.
     */
    public boolean isEqualRed() {
        return packetType == 1;
    }

    @Override
    public String
    toString() {
        // packetType is left out of this output.
        return "RedPacketData{" +
                "packetId=" + packetId +
                ", leftTime=" + leftTime +
                ", coin=" + coin +
                ", totalCoin=" + totalCoin +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
