/*
 * Holds one parsed map: two parts, a tip node, two node statuses and a tail.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

public class JsonMap implements Serializable {

    public JsonMapPart firstPart;
    public JsonMapPart secondPart;
    public MissionTipNode tipNode;

    public MissionNodeStatus firstStatus;
    public MissionNodeStatus secondStatus;

    public JsonMapTail tail;
}
