/*
 * Runs each class kind of the live module end to end through LiveTestHost: a live class with a
 * question (default course type 1), a mock live class (type 7), a playback, an AI class (type 5)
 * and a lesson's video. Smaller tests check a question view's restored answer, answer counting,
 * the playback bar with no duration, and views that register with the permission service.
 * End-to-end tests wait on asynchronous work with ScanTestHost.waitFor and check what the app sent
 * with waitForSentToClassroom. The host is kept in a field so the @After method closes it even
 * when a test fails.
 */
package com.solsabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.base.services.lanvatia.LanvatiaEvalServiceImpl;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;
import cn.cyvorio.scanthing.ScanTestHost;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.fragment.MainLiveFragment;
import com.solsabex.live.rtc.fragment.VideoPlayerFragment;
import com.solsabex.live.rtc.playnative.PlayPushFragment;
import com.solsabex.live.rtc.playnative.keyboard.HwEnVoxEvalKeyBoard;
import com.solsabex.live.rtc.playnative.quesionview.BasicQuestionView;
import com.solsabex.live.rtc.view.video.VideoActionBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The live module's jobs as the app's course entries start them, against the backend and the
 * classroom stand-ins: a live class, a mock live class, a playback, an AI class and a lesson's video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "land")
public class LiveClassTest {

    private LiveTestHost host;

    @After
    public void close() {
        // JUnit makes a new instance per test, and the answer-counting test never creates a host,
        // so the field is null there.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void joinsAClassAndAnswersTheQuestionTheTeacherSends() throws Exception {
        host = new LiveTestHost();
        // With calendarCourse's course type 1 and button status 2, the app is expected to open
        // MainLiveFragment.
        BaseUIFragment<?> live = host.openClass(LiveTestHost.calendarCourse(2));
        assertTrue(live instanceof MainLiveFragment);

        PlayPushFragment question = (PlayPushFragment) host.waitForFragment(PlayPushFragment.class);
        View page = question.getView();
        // "1/1" shows the teacher's push holds a single question.
        assertEquals("1/1", ((TextView) page.findViewById(R.id.tv_play_homework_index)).getText().toString());
        // Choice views are found by their tag, so the tag "B" selects answer B.
        page.findViewWithTag("B").performClick();
        page.findViewById(R.id.tv_play_common_next).performClick();
        // Three seconds of looper time let the submitted answer go out and the question page
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Only messages sent since this host was made are searched, so an earlier test's sends
        // cannot match.
        host.waitForSentToClassroom("\"action\":1012,\"uuid\":\"\",\"params\":{\"courseId\":\"3011\",\"aiCourseId\":\"\",\"classId\":\"301\"}");
        host.waitForSentToClassroom("\"questionId\":9001,\"difficulty\":2,\"isRight\":1,\"answer\":\"B\"");
        assertFalse(question.isAdded());
        // The teacher's red packet: 5 coins on the pupil's 30.
        TextView coins = live.getView().findViewById(R.id.studyGoldenView).findViewById(R.id.text);
        // waitFor polls because the coins change arrives from the classroom asynchronously.
        ScanTestHost.waitFor(() -> "35".equals(coins.getText().toString()));
    }

    @Test
    public void aRestoredTrueOrFalseAnswerIsSentAndChecked() throws Exception {
        host = new LiveTestHost();
        BasicQuestionView view = new BasicQuestionView(host.activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.questionType = 25;
        // The #{...}# block in the text is a blank with id 1, placed after the statement.
        info.questionText = "3 + 4 = 7 #{\"type\":\"blank\",\"id\":1}#";
        info.correctAnswer = "1";
        view.showQuestion(info);

        // setAnswer restores a saved answer; the view must then report it and check it against
        // correctAnswer "1".
        view.setAnswer("1");

        assertEquals("1", view.getAnswer());
        assertTrue(view.isPassed());
    }

    @Test
    public void moreChoicesThanTheRightAnswerHoldsCountOnlyThoseItHolds() {
        // Of the chosen A, C and D, only A is among the right answers A and B, so the count is 1;
        // an empty right answer counts 0.
        assertEquals(1, SubmitQuestionInfo.getRightAnswerCount("[\"A\",\"C\",\"D\"]", "[\"A\",\"B\"]"));
        assertEquals(0, SubmitQuestionInfo.getRightAnswerCount("[\"A\"]", ""));
    }

    @Test
    public void opensAMockLiveClassAndPlaysItsVideo() throws Exception {
        host = new LiveTestHost();
        com.solsabex.live.base.CourseMessage course = LiveTestHost.calendarCourse(2);
        // Course type 7 makes openClass open the mock live class instead of the live one.
        course.courseType = 7;
        BaseUIFragment<?> mock = host.openClass(course);
        IjkVideoView video = mock.getView().findViewById(R.id.bvv_video_player_view);
        ScanTestHost.waitFor(video::isPlaying);
        assertEquals(View.GONE, mock.getView().findViewById(R.id.live_camera_coming).getVisibility());
    }

    @Test
    public void playsAClassBack() throws Exception {
        host = new LiveTestHost();
        // Button status 3 with openPlaybackFromStart; the playback is opened directly rather than
        // through openClass, so idle is called here.
        BaseUIFragment<?> playback = OnlineSchoolCourseUtils.openPlaybackFromStart(host.screen, LiveTestHost.calendarCourse(3));
        ScanTestHost.idle();
        IjkVideoView video = playback.getView().findViewById(R.id.ijkVideoView);
        ScanTestHost.waitFor(video::isPlaying);
        // The playback is expected to show a star count of 12 from the backend's data.
        assertEquals("12", ((TextView) playback.getView().findViewById(R.id.live_honer_star_num)).getText().toString());
        host.waitForSentToClassroom("\"action\":1170");
    }

    @Test
    public void aPlaybackBarShowsNoProgressWhileTheDurationIsUnknown() throws Exception {
        host = new LiveTestHost();
        VideoActionBarView bar = new VideoActionBarView(host.activity, null);
        bar.setVideoView(new IjkVideoView(host.activity) {
            @Override
            public int getDuration() {
                return 0;
            }
        });
        bar.showPauseButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of bar updates with duration 0, the seek bar must still show no progress.
        assertEquals(0, ((SeekBar) bar.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void aVoiceKeyboardAndAVideoBarTakenOffTheirScreenAreLetGo() throws Exception {
        host = new LiveTestHost();
        // Registered before the keyboards below are built.
        ServiceProvider.getServiceProvider().getServiceManager().registerService("vox_eval_srv", new LanvatiaEvalServiceImpl());
        // Reads the permission observer's private listener list by reflection, so registrations
        // can be counted.
        List<?> listeners = ReflectionHelpers.getField(((PermissionService) host.activity.getSystemService("service_permission")).getObserver(), "listeners");
        ViewGroup root = host.activity.findViewById(android.R.id.content);
        View[] views = {new HwEnVoxEvalKeyBoard(host.activity, null), new VoxEvalKeyBoard(host.activity, null), new VideoActionBarView(host.activity, null)};
        // Counted after the views are built, so any listeners added while building them are
        // already included.
        int held = listeners.size();
        for (View view : views) {
            root.addView(view);
            root.removeView(view);
        }
        // Detaching the three views removes one listener each, three below the earlier count.
        assertEquals(held - 3, listeners.size());
        for (View view : views) {
            root.addView(view);
        }
        // Attaching them again registers each anew, back to the count taken before the loop.
        assertEquals(held, listeners.size());
    }

    @Test
    public void opensAnAIClassAndPlaysItsFirstPart() throws Exception {
        host = new LiveTestHost();
        com.solsabex.live.base.CourseMessage course = LiveTestHost.calendarCourse(2);
        course.courseType = 5;
        BaseUIFragment<?> aiClass = host.openClass(course);
        ScanTestHost.idle();
        IjkVideoView video = aiClass.getView().findViewById(R.id.ijkVideoView);
        ScanTestHost.waitFor(video::isPlaying);
        // Action 1312 is expected in the app's messages once the AI class has started.
        host.waitForSentToClassroom("\"action\":1312");
    }

    @Test
    public void playsALessonsVideo() throws Exception {
        host = new LiveTestHost();
        com.solsabex.live.base.CourseMessage course = LiveTestHost.calendarCourse(1);
        // The video address points at the local server on port 8080.
        course.videoUrl = "http://localhost:8080/media/preview-3011.mp4";
        OnlineSchoolCourseUtils.openVideoPlayer(host.screen, course);
        VideoPlayerFragment player = (VideoPlayerFragment) host.waitForFragment(VideoPlayerFragment.class);
        IjkVideoView video = player.getView().findViewById(R.id.bvv_video_player_view);
        ScanTestHost.waitFor(video::isPlaying);
    }
}
