package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * One blank of a sorting question and the choice put in it.
 */
public class SortAnswerInfo implements Serializable {

    public int blankId;
    public String choice;
    public int sequence;
    public boolean selected;
    public boolean isRight;
}
