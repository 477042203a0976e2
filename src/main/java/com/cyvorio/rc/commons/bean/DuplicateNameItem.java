/*
 * Holds a name with its count, display form and checked flag.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class DuplicateNameItem implements Serializable {
    public String name;
    public int count;
    public String displayName;
    public boolean checked;
}
