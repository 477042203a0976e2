/*
 * Tail image source and its x and y position on the map.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

public class JsonMapTail implements Serializable{
    public String src;

    public int tailX;
    public int tailY;
}
