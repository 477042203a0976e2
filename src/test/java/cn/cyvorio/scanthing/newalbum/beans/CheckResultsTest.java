/*
 * Feeds checker replies to the three result parsers and checks what each keeps.
 * PhotoCheckResult.parse and CnPhotoCheckResult.parse read a reply whose data field is
 * AES-encrypted and Base64-encoded, so the encrypted helper builds one from plain JSON.
 * CheckResult.parse takes data as a plain object. The PhotoCheckResult constructor takes plain
 * JSON with taskDetail at the top. Across them, results are dropped for a photo whose status is
 * not 1, while its status and error count are kept.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.AESUtils;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the checker's answers become questions: one point per result, wrong unless answer is 1,
 * optional fields only where given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CheckResultsTest {

    /**
     * The key and IV are the UTF-8 bytes of the shared resource strings, the same ones the parsers
     * must decrypt with.
     */
    private static JSONObject encrypted(String json) throws Exception {
        byte[] key = BaseApp.getAppContext().getString(R.string.data_encrypt_key).getBytes("UTF-8");
        byte[] iv = BaseApp.getAppContext().getString(R.string.data_encrypt_iv).getBytes("UTF-8");
        // The reply has code "0" and the Base64 text of the encrypted JSON as data.
        return new JSONObject().put("code", "0").put("data", Base64.encode(AESUtils.encrypt(key, iv, json)));
    }

    @Test
    public void aCheckedPhotoGivesOnePointPerQuestion() throws Exception {
        PhotoCheckResult result = new PhotoCheckResult();
        // Only the first taskDetail entry is read: imgId comes out as 7, and image 8's entry is
        // ignored.
        result.parse(encrypted("{\"taskId\":3,\"taskDetail\":[{\"imgId\":7,\"status\":1,\"result\":["
                + "{\"pos\":[0.1,0.2,0.5,0.1],\"answer\":1,\"content\":{\"data\":\"3+4=7\"}},"
                + "{\"pos\":[0.1,0.4,0.5,0.1],\"answer\":0,\"knowName\":\"减法\",\"questionId\":\"q2\","
                + "\"content\":{\"data\":\"8-5=2\",\"rightAnswer\":\"3\",\"inWrongQuestion\":1}},"
                + "{\"pos\":[0.1,0.6,0.5,0.1],\"answer\":2,\"content\":{}}]},{\"imgId\":8,\"status\":1,\"result\":[]}]}"));

        assertEquals(3, result.taskId);
        assertEquals(7, result.imgId);
        // Three results give three points and a count of 3. Answers 0 and 2 both count as wrong,
        // so wrongCount is 2.
        assertEquals(3, result.resultCount);
        assertEquals(2, result.wrongCount);
        assertFalse(result.points.get(0).wrong);
        // Fields absent from a result stay null rather than becoming empty strings.
        assertNull(result.points.get(0).knowName);
        assertTrue(result.points.get(1).wrong);
        assertEquals("减法", result.points.get(1).knowName);
        assertEquals("q2", result.points.get(1).questionId);
        assertEquals("3", result.points.get(1).rightAnswer);
        assertEquals(1, result.points.get(1).inWrongQuestion);
        // pos is read as x, y, width, height, so [0.1, 0.4, 0.5, 0.1] gives y 0.4 and width 0.5.
        assertEquals(0.4f, result.points.get(1).y, 0f);
        assertEquals(0.5f, result.points.get(1).width, 0f);
        assertTrue(result.points.get(2).wrong);
    }

    @Test
    public void aPhotoStillBeingCheckedOrFailedGivesNoQuestions() throws Exception {
        PhotoCheckResult pending = new PhotoCheckResult();
        pending.parse(encrypted("{\"taskDetail\":[{\"imgId\":7,\"status\":0,\"result\":[{\"pos\":[0,0,1,1],\"answer\":0}]}]}"));
        // A status of -2 marks a failed check. Its errorCount is still read.
        PhotoCheckResult failed = new PhotoCheckResult(new JSONObject(
                "{\"taskDetail\":[{\"imgId\":7,\"status\":-2,\"errorCount\":4,\"result\":[{\"pos\":[0,0,1,1],\"answer\":0}]}]}"));

        assertEquals(0, pending.status);
        // Status 0 gives no points, even though the entry carries a result.
        assertTrue(pending.points.isEmpty());
        assertEquals(-2, failed.status);
        assertEquals(4, failed.errorCount);
        assertTrue(failed.points.isEmpty());
        // With no points, nothing is counted as wrong.
        assertEquals(0, failed.wrongCount);
    }

    @Test
    public void aMultiPhotoCheckCountsWrongAnswersPerPhotoAndReadsFailedAsThree() throws Exception {
        CheckResult result = new CheckResult();
        // totalCnt becomes totalCount, and each taskDetail entry becomes its own detail with its
        // own points and wrong count.
        result.parse(new JSONObject("{\"code\":\"0\",\"data\":{\"taskId\":5,\"totalCnt\":2,\"completeCnt\":1,\"taskDetail\":["
                + "{\"imgId\":1,\"status\":1,\"result\":[{\"pos\":[0,0,0.5,0.5],\"answer\":1,\"content\":{\"data\":\"a\"}},"
                + "{\"pos\":[0,0.5,0.5,0.5],\"answer\":0,\"content\":{\"data\":\"b\"}}]},"
                + "{\"imgId\":2,\"status\":-1,\"result\":[]}]}}"));

        assertEquals(2, result.totalCount);
        assertEquals(1, result.taskDetails.get(0).wrongCount);
        // A point's content is the data string from its content object.
        assertEquals("b", result.taskDetails.get(0).points.get(1).content);
        // A status of -1 is stored as 3.
        assertEquals(3, result.taskDetails.get(1).status);
    }

    @Test
    public void aPhotoStillPendingInAMultiPhotoCheckHasNoPoints() throws Exception {
        CheckResult result = new CheckResult();
        // An entry with status 0 and no result key still gets an empty list, not null.
        result.parse(new JSONObject("{\"code\":\"0\",\"data\":{\"taskId\":5,\"taskDetail\":[{\"imgId\":1,\"status\":0}]}}"));

        assertTrue(result.taskDetails.get(0).points.isEmpty());
    }

    @Test
    public void aSinglePhotoCheckWithoutTaskDetailsHasNoPoints() throws Exception {
        PhotoCheckResult result = new PhotoCheckResult();
        // With an empty taskDetail, taskId is still read and the points list is empty.
        result.parse(encrypted("{\"taskId\":3,\"taskDetail\":[]}"));

        assertEquals(3, result.taskId);
        assertTrue(result.points.isEmpty());
    }

    @Test
    public void anEssayCheckWithoutTaskDetailsHasNone() throws Exception {
        CnPhotoCheckResult result = new CnPhotoCheckResult();
        // The essay parser also reads taskId from a reply with an empty taskDetail, and leaves its
        // details list empty.
        result.parse(encrypted("{\"taskId\":9,\"taskDetail\":[]}"));

        assertEquals(9, result.taskId);
        assertTrue(result.taskDetails.isEmpty());
    }

    @Test
    public void anEssayCheckKeepsBoxesOfFourValuesAndTheFirstIndexOfEachCorrection() throws Exception {
        CnPhotoCheckResult result = new CnPhotoCheckResult();
        // The first line has a four-value box and one correction whose index list is [4, 5]. The
        // second line's box has only three values and it has no correct key.
        result.parse(encrypted("{\"taskId\":9,\"taskDetail\":[{\"imgId\":4,\"status\":1,\"ocrResult\":["
                + "{\"line\":\"我们去公圆\",\"pos\":[0.1,0.1,0.8,0.05],\"correct\":[{\"right\":\"园\",\"index\":[4,5],\"pos\":[0.7,0.1,0.05,0.05]}]},"
                + "{\"line\":\"天很蓝\",\"pos\":[0.1,0.2,0.8]}]}]}"));
        CnPhotoCheckResult pending = new CnPhotoCheckResult();
        // A status-0 essay reply is parsed too, to check that its lines are dropped.
        pending.parse(encrypted("{\"taskDetail\":[{\"imgId\":4,\"status\":0,\"ocrResult\":[{\"line\":\"x\"}]}]}"));

        CnPhotoCheckResult.Result first = result.taskDetails.get(0).results.get(0);
        assertEquals("我们去公圆", first.line);
        assertEquals(0.8f, first.point.width, 0f);
        assertEquals("园", first.corrects.get(0).rightText);
        // Only the first value of the index list is kept.
        assertEquals(4, first.corrects.get(0).index);
        assertEquals(0.7f, first.corrects.get(0).point.x, 0f);
        // A box with fewer than four values leaves point null, and a missing correct list leaves
        // corrects null, not empty.
        assertNull(result.taskDetails.get(0).results.get(1).point);
        assertNull(result.taskDetails.get(0).results.get(1).corrects);
        assertEquals(0, pending.status);
        // Status 0 keeps the status but gives no details.
        assertTrue(pending.taskDetails.isEmpty());
    }
}
