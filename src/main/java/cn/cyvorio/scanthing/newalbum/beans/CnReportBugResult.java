/*
 * Reads the report reasons from the "data" array into reportBugInfos, in array order.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reasons a pupil may give when reporting a wrong essay check: "data" is an array of
 * {"index", "content"}.
 */
public class CnReportBugResult extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<CnReportBugInfo> reportBugInfos = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A null json or a missing or non-array "data" adds nothing; parse appends to the list and
        // never clears it.
        JSONArray data = json == null ? null : json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (item != null) {
                CnReportBugInfo info = new CnReportBugInfo();
                // org.json gives 0 for a missing index and an empty string for a missing content.
                info.index = item.optInt("index");
                info.content = item.optString("content");
                reportBugInfos.add(info);
            }
        }
    }

    public static class CnReportBugInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int index;
        public String content;
    }
}
