/*
 * Plain data holder for a teacher push, with a toString that lists all four fields.
 */
package com.solsabex.live.bean;

public class TeacherPushData {
    public int action;  //操作 -1默认无操作 0关闭 1开启
    public int imageId; //要响应的按钮
    public String text; //修改建的文本
    public int time;    //时间

    @Override
    public String toString() {
        return "TeacherPushData{" +
                "action=" + action +
                ", imageId='" + imageId + '\'' +
                ", text='" + text + '\'' +
                ", time=" + time +
                '}';
    }
}
