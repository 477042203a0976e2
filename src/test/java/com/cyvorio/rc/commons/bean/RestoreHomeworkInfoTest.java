/*
 * Checks that RestoreHomeworkInfo merges answers by question id. For each question the first
 * answer object is kept and later answers update it in place. The test then checks that save
 * writes JSON to a file in the restore directory. The file name is the MD5 of the fragment name
 * joined with homeworkIdWithToken, plus the .restore suffix. The first saved answer is read back
 * with RestoreAnswerInfo's JSON constructor to show its fields survive.
 */
package com.cyvorio.rc.commons.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.xutils.DirContext;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class RestoreHomeworkInfoTest {

    @Test
    public void aSavedAnswerIsKeptOncePerQuestionAndReadsBackFromItsFile() throws Exception {
        OnlineQuestionInfo questionInfo = new OnlineQuestionInfo();
        questionInfo.homeworkId = "hw1";
        questionInfo.totalTime = 600;
        RestoreHomeworkInfo restoreInfo = new RestoreHomeworkInfo("PlayHomeworkFragment", questionInfo);
        restoreInfo.homeworkIdWithToken = "hw1tok";

        RestoreAnswerInfo first = answer("q1", "A", false);
        // The reference to the first q1 answer is kept so the test can check that later merges
        // alter this object rather than replace it.
        restoreInfo.mergeAnswer(first);
        restoreInfo.mergeAnswer(answer("q2", "12", true));
        // A second q1 answer overwrites the fields of the first one instead of adding an entry.
        // The list therefore holds two answers, and findAnswer returns the original instance,
        // which now holds B.
        restoreInfo.mergeAnswer(answer("q1", "B", true));
        assertEquals(2, restoreInfo.answerList.size());
        assertSame(first, restoreInfo.findAnswer("q1"));
        assertEquals("B", first.answer);

        restoreInfo.restoreIndex = 2;
        restoreInfo.save();

        // The path is built the same way the saved file is named. For example, MD5 of
        // "PlayHomeworkFragment" + "hw1tok" followed by ".restore".
        File file = new File(DirContext.getRestoreDir(), MD5Util.md5("PlayHomeworkFragment" + "hw1tok") + ".restore");
        assertTrue(file.exists());
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("hw1", saved.getString("homeworkId"));
        assertEquals(2, saved.getInt("restoreIndex"));
        JSONArray answers = saved.getJSONArray("answerList");
        // Entry 0 is q1 because a merge keeps the original position in the list.
        RestoreAnswerInfo restored = new RestoreAnswerInfo(answers.getJSONObject(0));
        assertEquals("q1", restored.questionId);
        assertEquals("B", restored.answer);
        assertTrue(restored.isRight);
        // The 45000 set by the helper must come back from JSON unchanged as a long.
        assertEquals(45000L, restored.cost);
    }

    /**
     * Every answer from this helper carries the same cost, 45000, so cost never tells merged
     * entries apart.
     */
    private static RestoreAnswerInfo answer(String questionId, String answer, boolean right) {
        RestoreAnswerInfo info = new RestoreAnswerInfo();
        info.questionId = questionId;
        info.answer = answer;
        info.isRight = right;
        info.cost = 45000L;
        return info;
    }
}
