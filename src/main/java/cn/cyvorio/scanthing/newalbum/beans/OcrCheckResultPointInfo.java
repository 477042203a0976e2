/*
 * Pairs a Point with a checked flag in a Serializable holder.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import cn.cyvorio.scanthing.bean.Point;

import java.io.Serializable;

public class OcrCheckResultPointInfo implements Serializable {
    public Point point;
    public boolean checked;
}
