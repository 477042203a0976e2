/*
 * Holds a list of points with edit and enable flags, starting as an empty list, unmodified and
 * enabled.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OcrDetailCheckResult extends BaseObject implements Serializable {
    public List<Point> points = new ArrayList<>();
    public boolean modified = false;
    public boolean enabled = true;
}
