/*
 * Keeps this run's AI homework restore records in memory and tracks the note and cell a pupil is
 * on. Every per-key method goes through getRestoreInfo. When getCurrentNote or getCurrentCell find
 * no match, they pick a default and write its id back to the record, so later calls return the
 * same item. clearRecord removes a record from memory and deletes its stored file, while
 * releaseAll only empties memory.
 */
package com.cyvorio.rc.commons.ai.services;

import android.text.TextUtils;

import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.List;
import java.util.Vector;

public class AIHomeworkServiceImpl implements AIHomeworkService {

    /**
     * The records made or read in this run; a record is found by the key set on it after it is
     * made.
     */
    private final Vector<AIRestoreHomeworkInfo> records = new Vector<>();

    @Override
    public void releaseAll() {
        // Only the in-memory list is emptied; stored records stay, and getRestoreInfo can load
        // them again.
        records.clear();
    }

    @Override
    public AIRestoreHomeworkInfo getRestoreInfo(String recordKey) {
        for (int i = 0; i < records.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null key matches a record whose key
            // is still null.
            if (TextUtils.equals(recordKey, records.get(i).recordKey)) {
                return records.get(i);
            }
        }
        // Not in memory yet. A null from load is returned as is and not added, so the next call
        // tries to load again.
        AIRestoreHomeworkInfo info = AIRestoreHomeworkInfo.load(recordKey);
        if (info != null) {
            records.add(info);
        }
        return info;
    }

    @Override
    public AIRestoreHomeworkInfo createRestoreInfo(OnlineAIHomeworkInfo homeworkInfo) {
        AIRestoreHomeworkInfo info = new AIRestoreHomeworkInfo(homeworkInfo);
        // Added without a duplicate check; lookups return the first record in the list with a
        // matching key.
        records.add(info);
        return info;
    }

    @Override
    public List<OnlineAINoteInfo> getNoteList(String recordKey) {
        AIRestoreHomeworkInfo info = getRestoreInfo(recordKey);
        return info == null || info.homework == null ? null : info.homework.notes;
    }

    @Override
    public OnlineAINoteInfo getCurrentNote(String recordKey) {
        List<OnlineAINoteInfo> notes = getNoteList(recordKey);
        if (notes == null || notes.isEmpty()) {
            return null;
        }
        AIRestoreHomeworkInfo info = getRestoreInfo(recordKey);
        for (OnlineAINoteInfo note : notes) {
            // info is non-null here, because getNoteList already found and cached a record for the
            // same key.
            if (TextUtils.equals(note.noteId, info.currentNoteId)) {
                return note;
            }
        }
        // No note matches the stored id, or none is stored, so the first note becomes current and
        // its id is remembered.
        info.currentNoteId = notes.get(0).noteId;
        return notes.get(0);
    }

    /**
     * The start cell of a note is its last cell with startFlag 1, else its first cell.
     */
    @Override
    public OnlineAICellInfo getCurrentCell(String recordKey, OnlineAINoteInfo note) {
        AIRestoreHomeworkInfo info = getRestoreInfo(recordKey);
        if (info == null || note == null || note.cells == null || note.cells.isEmpty()) {
            return null;
        }
        OnlineAICellInfo start = note.cells.get(0);
        for (OnlineAICellInfo cell : note.cells) {
            if (TextUtils.equals(cell.cellId, info.currentCellId)) {
                return cell;
            }
            // This only counts while no cell has matched; if none matches, start ends as the last
            // flagged cell. Example: cells A, B (startFlag 1) and C (startFlag 1) with no stored
            // id give C.
            if (cell.startFlag == 1) {
                start = cell;
            }
        }
        info.currentCellId = start.cellId;
        return start;
    }

    @Override
    public OnlineAICellInfo getNextCell(String recordKey, OnlineAICellInfo cell, OnlineAINoteInfo note) {
        if (note == null || note.cells == null) {
            return null;
        }
        // indexOf compares by equals, so a cell that is not in the list, or the last cell, gives
        // null.
        int index = note.cells.indexOf(cell);
        return index < 0 || index + 1 >= note.cells.size() ? null : note.cells.get(index + 1);
    }

    @Override
    public int getCountdownSeconds(String recordKey, OnlineAICellInfo cell, OnlineAINoteInfo note) {
        // Example: answerTime 30 gives 30, while 0 or a negative value gives -1, the same as a
        // null cell.
        return cell == null || cell.answerTime <= 0 ? -1 : cell.answerTime;
    }

    @Override
    public String getSubmitUrl() {
        return CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled) + "/ai/homework/submit";
    }

    @Override
    public String getReplaySubmitUrl() {
        return CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled) + "/ai/homework/replay-submit";
    }

    @Override
    public void clearRecord(String recordKey) {
        AIRestoreHomeworkInfo info = getRestoreInfo(recordKey);
        if (info != null) {
            records.remove(info);
        }
        // The stored file is deleted even when no record was found for the key.
        AIRestoreHomeworkInfo.getFile(recordKey).delete();
    }
}
