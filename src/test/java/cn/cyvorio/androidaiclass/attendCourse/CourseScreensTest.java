package cn.cyvorio.androidaiclass.attendCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.attendCourse.homework.MainPlayFragment;

import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The course tab's screens after the sign-in, against the backend stand-in's data: a class's
 * learning plan opened from the course list, the month calendar's courses of the day, a lesson's
 * homework played, submitted and shown with the teacher's comment, and the tip bar's unfinished
 * lessons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseScreensTest {

    private final StartApp app = new StartApp();

    @Before
    public void signIn() throws Exception {
        app.launch();
        app.signIn();
        assertNotNull(app.waitFor("name", 10000));
    }

    @After
    public void close() {
        app.close();
    }

    private Class<?> topScreen() {
        return ((NavigateActivity) app.getActivity()).getTopFragment().getClass();
    }

    @Test
    public void aCourseOfTheListOpensItsClassWithTheTeachersAndTheLessons() throws Exception {
        app.tap("三年级数学秋季班");
        assertEquals(LearningPlanDetailFragment.class, topScreen());
        // The class of v2/competence/class-detail.json, its two teachers and its lessons, each a row.
        assertEquals("三年级数学秋季班", ((TextView) app.findView("tv_appbar_title")).getText().toString());
        assertNotNull(app.findView("王老师"));
        assertNotNull(app.findView("李老师"));
        assertNotNull(app.findView("数学思维 第2讲"));
        assertNotNull(app.findView("数学思维 第3讲"));
        // The tapped course's lesson opens with its parts (v2/course/course-detail.json).
        assertNotNull(app.findView("直播课：巧算加减法"));
        assertNotNull(app.findView("课后作业：巧算加减法"));
    }

    @Test
    public void theCalendarListsTheCoursesOfTheDayAndOpensTheirClass() throws Exception {
        app.tap("iv_course_calendar");
        assertEquals(MonthCalendarFragment.class, topScreen());
        // The day's courses of v2/course/date-course-list.json.
        app.tap("数学思维 第3讲");
        assertEquals(LearningPlanDetailFragment.class, topScreen());
        assertNotNull(app.findView("王老师"));
    }

    /** Picks the choice of the shown question, then goes on. */
    private void answer(String choice) throws Exception {
        app.tap("#" + choice);
        app.tap("tv_play_common_next");
    }

    @Test
    public void aLessonsHomeworkIsPlayedSubmittedAndShowsTheTeachersComment() throws Exception {
        app.tap("iv_course_calendar");
        // The day's second course, its homework (new-parent/student/homework-detail.json, 9010).
        app.tap("去巩固");
        app.tap("我知道了");
        assertEquals(MainPlayFragment.class, topScreen());
        assertEquals("1/2", ((TextView) app.findView("tv_play_homework_progress")).getText().toString());
        app.tap("homework_answer_card");
        app.tap("tv_submit");
        assertEquals("您还有题目未完成", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.solsabex.framework.R.id.toast_message)).getText().toString());

        answer("C");
        answer("B");
        // After the last question the answer card opens by itself.
        assertNotNull(app.findView("已做答"));
        assertNull(app.findView("未做答"));
        app.tap("tv_submit");

        String submitted = new String(Files.readAllBytes(Paths.get("target/backend-requests.log")), StandardCharsets.UTF_8);
        assertTrue(submitted.contains("\\\"answer\\\":\\\"C\\\",\\\"blankRight\\\":1,\\\"blankTotal\\\":1,\\\"showType\\\":21,\\\"isRight\\\":1,\\\"questionId\\\":90101"));
        assertTrue(submitted.contains("\\\"answer\\\":\\\"B\\\",\\\"blankRight\\\":0,\\\"blankTotal\\\":1,\\\"showType\\\":21,\\\"isRight\\\":0,\\\"questionId\\\":90102"));
        assertEquals(HomeWorkDetailFragment.class, topScreen());
        assertNotNull(app.findView("王老师：周长就是一周的长度，要把每条边都加上。"));
        // The grid's second question opens the list of questions at it.
        app.tap("2");
        assertEquals(HomeWorkDetailListFragment.class, topScreen());
        assertNotNull(app.findView("2.选择题"));
    }

    @Test
    public void theTipBarOpensTheUnfinishedLessons() throws Exception {
        // The bar shows v2/course/todo-list.json's two entries in turn; "去完成" opens the one shown.
        assertNotNull(app.waitFor("您有4堂课程未学习", 10000));
        app.tap("text_finish");
        assertEquals(UnFinnishTaskFragment.class, topScreen());
        // v2/course/search-course-list.json: lesson 3010 with its homework, and three more.
        assertNotNull(app.findView("数学思维 第2讲"));
        assertNotNull(app.findView("去巩固"));
        assertNotNull(app.findView("数学思维 AI课"));
    }
}
