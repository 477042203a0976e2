/*
 * Holds a big class id, user id, course id and a lanvatiaType value, and prints all four in
 * toString.
 */
package com.solsabex.live.bean;

public class LogData  {

    public String bigClassId;
    public String userId;
    public int lanvatiaType;
    public String courseId;

    @Override
    public String toString() {
        return "TestData{" +
                "bigClassId=" + bigClassId +
                ", lanvatiaType=" + lanvatiaType +
                ", courseId=" + courseId +
                ", userId='" + userId + '\'' +
                '}';
    }
}
