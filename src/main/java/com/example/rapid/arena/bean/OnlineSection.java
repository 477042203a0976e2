/*
 * Maps a JSON object onto public fields after first handing it to the inherited parse. Top-level
 * scalars come straight from named keys. The "list" array becomes SectionInfo groups, and each
 * group's own nested "list" becomes SectionItemInfo rows. Parsing is a single pass with no state
 * shared beyond this instance, so callers read the public fields once parse returns.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSection extends BaseObject {

    public String grade;
    public String gameEra;
    public List<SectionInfo> sectionList;
    public int taskStatus;
    public int energyHelpMark;
    public int coinHelpMark;
    public int integral;
    public int gradeId;

    @Override
    public void parse(JSONObject json) {
        // Runs before any local field is read, so the base class sees the same object; nothing
        // below depends on its outcome.
        super.parse(json);
        // Absent keys come back as "" from optString and 0 from optInt, never null; optInt also
        // accepts numeric strings, e.g. "3" becomes 3.
        grade = json.optString("grade");
        gameEra = json.optString("gameEra");
        taskStatus = json.optInt("taskStatus");
        energyHelpMark = json.optInt("energyHelpMark");
        coinHelpMark = json.optInt("coinHelpMark");
        integral = json.optInt("integral");
        gradeId = json.optInt("gradeId");
        JSONArray array = json.optJSONArray("list");
        // A new list is made on every call, so sectionList is non-null after parse even when
        // "list" is missing, and re-parsing replaces groups rather than appending.
        sectionList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not objects are skipped, so [{...}, null, {...}] yields two
                // groups and list positions need not match array indices.
                if (o != null) {
                    SectionInfo info = new SectionInfo();
                    // The group is added before its fields are set; it is the same reference, so
                    // the later assignments still show in sectionList.
                    sectionList.add(info);
                    info.courseSectionID = o.optString("courseSectionID");
                    info.sectionName = o.optString("sectionName");
                    JSONArray array2 = o.optJSONArray("list");
                    // items stays null when a group has no nested "list" array but becomes an
                    // empty list when the array is empty, so readers must handle both.
                    if (array2 != null) {
                        info.items = new ArrayList<>();
                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject o2 = array2.optJSONObject(j);
                            // Non-object rows are dropped the same way as in the outer loop.
                            if (o2 == null) {
                                continue;
                            }
                            SectionItemInfo sectionInfo = new SectionItemInfo();
                            sectionInfo.state = o2.optString("state");
                            sectionInfo.courseSectionID = o2.optString("courseSectionID");
                            sectionInfo.sectionName = o2.optString("sectionName");
                            sectionInfo.golds = o2.optInt("golds");
                            sectionInfo.silvers = o2.optInt("silvers");
                            sectionInfo.coppers = o2.optInt("coppers");
                            sectionInfo.redflowers = o2.optInt("redflowers");
                            sectionInfo.passSection = o2.optInt("passSection");
                            sectionInfo.totalSection = o2.optInt("totalSection");
                            sectionInfo.giftbox = o2.optInt("giftbox");
                            info.items.add(sectionInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * One section group; its items list may be null, as noted in parse.
     */
    public static class SectionInfo implements Serializable {
        private static final long serialVersionUID = 2459560949558592659L;

        public String courseSectionID;

        public String sectionName;

        public List<SectionItemInfo> items;

    }

    /**
     * One row inside a group; every int defaults to 0 when its key is absent, and passSection is
     * not checked against totalSection.
     */
    public static class SectionItemInfo implements Serializable {

        private static final long serialVersionUID = -5630487885262755651L;
        public String state;
        public String courseSectionID;
        public String sectionName;
        public int golds;
        public int silvers;
        public int coppers;
        public int redflowers;
        public int passSection;
        public int totalSection;
        public int giftbox;


    }
}
