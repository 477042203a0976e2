/*
 * Opens the live scene directly and feeds it classroom frames through onMessage, then checks what
 * each frame changes on screen: the score and coin views, the added-score badge, the ranking list
 * and the chat's mute state. Every test starts after the same 5004 frame with the pupil's info (id
 * 42, score 12, 30 coins), sent in @Before. The receive helper idles the main looper after each
 * frame, so the UI updates it posts have run before anything is asserted.
 */
package com.solsabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.ScanTestHost;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.fragment.MainLiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The classroom's messages as the live class takes them: how a frame is read, and what the pupil's
 * data, scores, rankings and the teacher's mutes do to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "land")
public class LiveMessagesTest {

    private LiveTestHost host;
    private MainLiveFragment live;

    @Before
    public void openClass() throws Exception {
        host = new LiveTestHost();
        // Opened by scene id with an empty Bundle rather than from a course, so no classroom flow
        // starts frames on its own.
        live = (MainLiveFragment) host.openScene("rtc_live_main", new Bundle());
        receive("{\"status\":200,\"action\":5004,\"data\":{\"userInfo\":{\"userId\":\"42\",\"name\":\"小明\",\"score\":12,\"coin\":30},"
                + "\"forbidChat\":0,\"inBlackList\":0}}");
    }

    @After
    public void close() {
        host.close();
    }

    private void receive(String frame) {
        live.onMessage(new BaseReceiveMessage(frame));
        // Runs the UI work the frame posted, so assertions see its result.
        ScanTestHost.idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void framesAreReadIntoStatusActionAndData() {
        // A full frame carries status, action, uuid, time, params and an object as data.
        BaseReceiveMessage question = new BaseReceiveMessage(
                "{\"status\":200,\"action\":2901,\"uuid\":\"u1\",\"time\":7,\"params\":{\"p\":\"x\"},\"data\":{\"text\":\"t\"}}");
        assertEquals(200, question.mStatusCode);
        assertEquals(2901, question.mActionCode);
        assertEquals("t", question.data.optString("text"));
        assertEquals("x", question.params.optString("p"));
        // Action 2901 counts as both a question message and a teacher push.
        assertTrue(question.isQuestionMessage() && question.isTeacherPushMessage());

        BaseReceiveMessage results = new BaseReceiveMessage("{\"status\":200,\"action\":5119,\"data\":[{\"choice\":\"A\"}]}");
        // When data is a JSON array it goes into dataArray and data stays null; action 5119 is not
        // a question.
        assertNull(results.data);
        assertEquals(1, results.dataArray.length());
        assertFalse(results.isQuestionMessage());

        BaseReceiveMessage refused = new BaseReceiveMessage("{\"status\":403,\"action\":5004,\"message\":\"not in class\"}");
        assertEquals(403, refused.mStatusCode);
        // A non-200 frame keeps its message text as the error description.
        assertEquals("not in class", refused.mErrorDescription);

        // Text that is not JSON, or is empty, still builds a message, with status left at 0.
        assertEquals(0, new BaseReceiveMessage("not json").mStatusCode);
        assertEquals(0, new BaseReceiveMessage("").mStatusCode);
    }

    @Test
    public void thePupilsScoreIsSetThenAddedTo() {
        View root = live.getView();
        assertEquals("12", text(root.findViewById(R.id.scoreView), R.id.text));
        assertEquals("30", text(root.findViewById(R.id.studyGoldenView), R.id.text));

        // Frame 5117 adds 3 to the score; the badge shows the amount before the total changes.
        receive("{\"status\":200,\"action\":5117,\"data\":{\"addScore\":3}}");
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_star_layout).getVisibility());
        assertEquals("3", text(root, R.id.add_star));
        // After three seconds the badge is hidden and the score view shows 12 + 3 = 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("15", text(root.findViewById(R.id.scoreView), R.id.text));
        assertEquals(View.GONE, root.findViewById(R.id.add_star_layout).getVisibility());
    }

    @Test
    public void theRankingShowsThePupilOnItsLastRowWhenTheyAreNotAmongTheFirst() {
        // Four other pupils fill the list; the pupil, ranked 8, is not among them.
        String others = "{\"rank\":1,\"studentId\":\"1\",\"name\":\"Amy\",\"score\":30},"
                + "{\"rank\":2,\"studentId\":\"2\",\"name\":\"Bob\",\"score\":25},"
                + "{\"rank\":3,\"studentId\":\"3\",\"name\":\"Cai\",\"score\":20},"
                + "{\"rank\":4,\"studentId\":\"4\",\"name\":\"Dan\",\"score\":18}";
        receive("{\"status\":200,\"action\":5038,\"data\":{\"selfRank\":{\"rank\":8,\"studentId\":\"42\",\"name\":\"小明\",\"score\":12},"
                + "\"rankList\":[" + others + "]}}");
        RecyclerView rows = host.activity.getWindow().getDecorView().findViewById(R.id.rv);
        // Only four rows show: Amy, Bob and Cai, then the pupil in the last row in place of Dan.
        assertEquals(4, rows.getChildCount());
        View first = rows.getChildAt(0);
        // The top rank shows an icon instead of its number.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_rank).getVisibility());
        View last = rows.getChildAt(3);
        assertEquals("小明", text(last, R.id.tv_student_name));
        // The pupil's rank is shown zero padded to two digits, 8 as "08", and their score in its
        // own color.
        assertEquals("08", text(last, R.id.tv_rank));
        assertEquals(live.getResources().getColor(R.color.color_ff9d12), ((TextView) last.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertEquals("Cai", text(rows.getChildAt(2), R.id.tv_student_name));
    }

    @Test
    public void aRankingWithoutItsListShowsNoRows() {
        receive("{\"status\":200,\"action\":5038,\"data\":{\"selfRank\":{\"rank\":8,\"studentId\":\"42\",\"name\":\"小明\",\"score\":12}}}");
        RecyclerView rows = host.activity.getWindow().getDecorView().findViewById(R.id.rv);
        // With no rankList in the data, the list shows no rows and the frame is still handled.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void theChatFollowsTheTeachersMutes() {
        View root = live.getView();
        TextView input = root.findViewById(R.id.live_chat_input);
        assertTrue(input.isEnabled());

        // Frame 5001 mutes the chat: the input is disabled and shows the mute text, and the notice
        // view appears.
        receive("{\"status\":200,\"action\":5001,\"data\":{}}");
        assertEquals("老师禁言中...", input.getText().toString());
        assertFalse(input.isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_forbid).getVisibility());

        // After 5022, a 5002 frame with fromType 1 changes the input to a different mute text.
        receive("{\"status\":200,\"action\":5022,\"data\":{}}");
        receive("{\"status\":200,\"action\":5002,\"params\":{\"fromType\":1},\"data\":{}}");
        assertEquals("全程禁言", input.getText().toString());

        // Frame 5023 lifts the ban: the input is enabled again and the notice view is gone.
        receive("{\"status\":200,\"action\":5023,\"data\":{}}");
        assertTrue(input.isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.tv_forbid).getVisibility());
    }

    @Test
    public void aLiftedBanThatWasNotSetLeavesTheChatOpen() {
        // Lifting a ban that was never set leaves the input enabled.
        receive("{\"status\":200,\"action\":5023,\"data\":{}}");
        assertTrue(((TextView) live.getView().findViewById(R.id.live_chat_input)).isEnabled());
    }

    @Test
    public void aVoiceScoreWithoutThePupilsInfoIsTaken() {
        // This 5004 frame has no userInfo; the 5142 frame after it must still be handled, and the
        // shown score stays at 12 right after it.
        receive("{\"status\":200,\"action\":5004,\"data\":{\"forbidChat\":0,\"inBlackList\":0}}");
        receive("{\"status\":200,\"action\":5142,\"data\":{\"addScore\":2,\"totalScore\":14}}");
        assertEquals("12", text(live.getView().findViewById(R.id.scoreView), R.id.text));
    }
}
