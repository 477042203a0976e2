package com.cyvorio.rc.commons.xutils;

import java.util.HashMap;
import java.util.Map;

public class StudyLogUtils {

    /**
     * Sends a record of study at once, as the usage event "study_log".
     *
     * @param type     what was studied, e.g. 2 for a listening section
     * @param progress how far the pupil got, in seconds
     */
    public static void uploadStudyLog(int type, String courseId, String sectionId, long progress) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("courseId", courseId);
        params.put("sectionId", sectionId);
        params.put("progress", String.valueOf(progress));
        BoxLogUtils.logEvent("study_log", params, true);
    }
}
