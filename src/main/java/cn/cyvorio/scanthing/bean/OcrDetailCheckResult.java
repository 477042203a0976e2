/*
 * Holds a list of points plus flagged and enabled flags for an OCR check. A new instance starts
 * with no points, not flagged, and enabled.
 */
package cn.cyvorio.scanthing.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

public class OcrDetailCheckResult extends BaseObject {
    public List<Point> points;
    public boolean flagged;
    public boolean enabled;

    public OcrDetailCheckResult() {
        points = new ArrayList<>();
        flagged = false;
        enabled = true;
    }
}
