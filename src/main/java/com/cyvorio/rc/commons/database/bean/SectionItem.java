/*
 * Holds one section's stop point as public fields, which SectionTable writes column by column and
 * rebuilds through the constructor.
 */
package com.cyvorio.rc.commons.database.bean;

/**
 * Where listening to a course section stopped, and when.
 */
public class SectionItem {

    public String courseId;
    public String sectionId;
    public String audioUrl;
    public long position;
    public long updateTime;

    /**
     * Arguments come in field order, and SectionTable.parseCursor passes its cursor values in that
     * same order.
     */
    public SectionItem(String courseId, String sectionId, String audioUrl, long position, long updateTime) {
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.audioUrl = audioUrl;
        this.position = position;
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "SectionItem{courseId=" + courseId + ", sectionId=" + sectionId + ", audioUrl=" + audioUrl
                + ", position=" + position + ", updateTime=" + updateTime + "}";
    }
}
