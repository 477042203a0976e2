package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A point of a checked photo, in image pixels.
 */
public class Point implements Serializable {

    public int x;
    public int y;
}
