/*
 * Serializable holder for one mutable int that starts at 0.
 */
package com.cyvorio.library.scanthing.bean;

import java.io.Serializable;

public class Point implements Serializable {

    private static final long serialVersionUID = 2170888387000782778L;
    public int value = 0;
}
