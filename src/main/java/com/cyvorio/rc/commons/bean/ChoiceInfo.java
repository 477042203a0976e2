package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * One option of a question: its code, its text and, for packaged questions, whether it is right.
 */
public class ChoiceInfo implements Serializable {

    public String code;
    public String content;
    public String type;
    public String packageId;
    public String isRight;
    public String sortKey;
    /** What a keyboard shows for the option in place of its code, where there is such a text. */
    public String label;
    /** What the exercise player shows with the option: a hint, a picture and its place. */
    public String hint;
    public String image;
    public int order;
}
