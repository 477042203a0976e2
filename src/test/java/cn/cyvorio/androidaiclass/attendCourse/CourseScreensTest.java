package cn.cyvorio.androidaiclass.attendCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;

import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The course tab's screens after the sign-in, against the backend stand-in's data: a class's
 * learning plan opened from the course list, and the month calendar's courses of the day.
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
}
