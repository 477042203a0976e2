/*
 * Tests how AIHomeworkServiceImpl keeps restore records for an AI homework and finds them by
 * record key. The service resolves the current note and cell of a record and walks forward through
 * the cells of a note. A saved record must be readable by a fresh service instance until
 * clearRecord removes it. Both tests set recordKey by hand right after createRestoreInfo, and
 * every later lookup goes by that key.
 */
package com.cyvorio.rc.commons.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.ai.services.AIHomeworkServiceImpl;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AIHomeworkServiceImplTest {

    /**
     * Builds a bare cell with only an id and a start flag; the first test shows that startFlag 1
     * marks the cell where a new record begins.
     */
    private static OnlineAICellInfo cell(String id, int startFlag) {
        OnlineAICellInfo cell = new OnlineAICellInfo();
        cell.cellId = id;
        cell.startFlag = startFlag;
        return cell;
    }

    /**
     * Note n1 holds c1, c2 and c3, and only c2 has startFlag 1, so a new record must skip c1. Note
     * n2 holds only c4, which the second test uses as a saved position.
     */
    private static OnlineAIHomeworkInfo homework() {
        OnlineAIHomeworkInfo homework = new OnlineAIHomeworkInfo();
        homework.homeworkId = "h1";
        OnlineAINoteInfo first = new OnlineAINoteInfo();
        first.noteId = "n1";
        first.cells.add(cell("c1", 0));
        first.cells.add(cell("c2", 1));
        first.cells.add(cell("c3", 0));
        OnlineAINoteInfo second = new OnlineAINoteInfo();
        second.noteId = "n2";
        second.cells.add(cell("c4", 0));
        homework.notes.add(first);
        homework.notes.add(second);
        return homework;
    }

    @Test
    public void aNewRecordStartsAtTheFirstNotesStartCellAndWalksToItsEnd() {
        AIHomeworkServiceImpl service = new AIHomeworkServiceImpl();
        AIRestoreHomeworkInfo info = service.createRestoreInfo(homework());
        info.recordKey = "h1u1";

        // The lookup uses a key assigned after creation and returns the very same instance, not a
        // copy.
        assertSame(info, service.getRestoreInfo("h1u1"));
        OnlineAINoteInfo note = service.getCurrentNote("h1u1");
        assertEquals("n1", note.noteId);
        // c2 is expected because it is the flagged cell. The following assertion shows that
        // getCurrentCell also stores that cell's id in currentCellId.
        OnlineAICellInfo start = service.getCurrentCell("h1u1", note);
        assertEquals("c2", start.cellId);
        assertEquals("c2", info.currentCellId);
        assertEquals("c3", service.getNextCell("h1u1", start, note).cellId);
        // c3 is the last cell of n1, so the walk ends with null instead of moving on into note n2.
        assertNull(service.getNextCell("h1u1", note.cells.get(2), note));
    }

    @Test
    public void aSavedRecordResumesInANewRunUntilItIsCleared() {
        AIHomeworkServiceImpl service = new AIHomeworkServiceImpl();
        AIRestoreHomeworkInfo info = service.createRestoreInfo(homework());
        info.recordKey = "h1u2";
        // Moves the record to note n2 and cell c4 and marks c2 as answered before saving.
        OnlineAINoteInfo second = info.homework.notes.get(1);
        info.currentNoteId = second.noteId;
        info.currentCellId = "c4";
        info.answeredCells.add(info.homework.notes.get(0).cells.get(1));
        info.spendTime = 4200;
        info.save();

        // A new service instance has nothing in memory, so whatever it finds must come from the
        // saved record.
        AIHomeworkServiceImpl nextRun = new AIHomeworkServiceImpl();
        OnlineAINoteInfo note = nextRun.getCurrentNote("h1u2");
        assertEquals("n2", note.noteId);
        assertEquals("c4", nextRun.getCurrentCell("h1u2", note).cellId);
        AIRestoreHomeworkInfo restored = nextRun.getRestoreInfo("h1u2");
        assertEquals(4200, restored.spendTime);
        // After restoring, the answered entry is the same object as the matching cell in the
        // restored homework, not a separate copy.
        assertSame(restored.homework.notes.get(0).cells.get(1), restored.answeredCells.get(0));

        nextRun.clearRecord("h1u2");
        assertNull(nextRun.getRestoreInfo("h1u2"));
        // Clearing also removes the stored copy: a brand-new instance finds nothing either.
        assertNull(new AIHomeworkServiceImpl().getRestoreInfo("h1u2"));
    }
}
