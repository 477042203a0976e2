package com.cyvorio.rc.commons.ai.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A knowledge point of an AI homework and the cells that teach and test it.
 */
public class OnlineAINoteInfo implements Serializable {

    public String noteId;
    /**
     * 1 when the note has a page of its own, shown before its first cell.
     */
    public int type;
    public String name;
    public String description;
    public String imageUrl;
    /**
     * Expected learning time in seconds.
     */
    public int duration;
    public ArrayList<OnlineAICellInfo> cells = new ArrayList<>();
}
