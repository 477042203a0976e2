/*
 * One section of the map: a title, the y range of its picture area, and its picture, mission and
 * user nodes.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;
import java.util.List;

public class JsonMapPart implements Serializable {

    public String title;
    public int startY; //图片区域起始y坐标
    public int endY;  //图片区域末尾y坐标
    public List<PicNode> picNodes; //图片节点集
    public List<MissionNode> missionNodes; //任务节点集
    public List<UserNode> userNodes; //用户节点
}
