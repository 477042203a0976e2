package com.cyvorio.rc.commons.ai.services;

import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.solsabex.framework.service.BaseService;

import java.util.List;

/**
 * Keeps the records of AI homework in progress by record key, walks a homework's notes and cells,
 * and names where it is submitted (service "com.cyvorio.rc.service_aiHomeworkRestore").
 */
public interface AIHomeworkService extends BaseService {

    /**
     * How an AI homework is played: done for the first time, played back when finished, done
     * again from one node, or previewed by a teacher.
     */
    enum AIMode {
        DO_PLAY, DO_PLAY_BACK, DO_REPLAY, DO_PREVIEW
    }

    /**
     * @return the record kept under the key, in memory or on disk, or null
     */
    AIRestoreHomeworkInfo getRestoreInfo(String recordKey);

    /**
     * A new record of the homework, kept once its record key is set.
     */
    AIRestoreHomeworkInfo createRestoreInfo(OnlineAIHomeworkInfo homeworkInfo);

    /**
     * @return the notes of the record's homework, or null without a record
     */
    List<OnlineAINoteInfo> getNoteList(String recordKey);

    /**
     * @return the record's current note, the first one at the start, or null
     */
    OnlineAINoteInfo getCurrentNote(String recordKey);

    /**
     * @return the record's current cell in the note, else the note's start cell, or null
     */
    OnlineAICellInfo getCurrentCell(String recordKey, OnlineAINoteInfo note);

    /**
     * @return the cell after the given one in the note, or null at its end
     */
    OnlineAICellInfo getNextCell(String recordKey, OnlineAICellInfo cell, OnlineAINoteInfo note);

    /**
     * @return the seconds allowed to answer the cell's question, or -1 when it has no limit
     */
    int getCountdownSeconds(String recordKey, OnlineAICellInfo cell, OnlineAINoteInfo note);

    String getSubmitUrl();

    String getReplaySubmitUrl();

    /**
     * Forgets the record, on disk too.
     */
    void clearRecord(String recordKey);
}
