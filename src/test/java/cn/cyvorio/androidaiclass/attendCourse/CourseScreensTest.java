package cn.cyvorio.androidaiclass.attendCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.attendCourse.homework.MainPlayFragment;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseListInfo;
import cn.cyvorio.androidaiclass.widgets.HomeWorkDetailListObjectItemView;
import cn.cyvorio.androidaiclass.widgets.calendar.Miui10Calendar;
import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.QuestionShowType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.joda.time.LocalDate;

/**
 * The course tab's screens after the sign-in, against the backend stand-in's data: a class's
 * learning plan opened from the course list, the list's filters, the month calendar's courses of
 * the day and of a day picked, its fold to a week and back to today, the text of a day without
 * courses or of a failed load under the month, a lesson's homework played, submitted and shown
 * with the teacher's comment, and the tip bar's two pages, the unfinished lessons and the
 * questionnaires. Native graphics, as the start has: only under them
 * does Robolectric show the app its windows, and the tip bar turns only while its window shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void eachFilterShowsItsOptionsAndAPickFiltersTheList() throws Exception {
        // The filters of v2/course/class-list.json, each in a popup over the list.
        app.tap("课程");
        assertNotNull(app.findView("高端班"));
        app.tap("标准班");
        RecyclerView list = (RecyclerView) app.findView("course_recyclerView");
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(app.findView("三年级英语秋季班"));
        app.tap("科目");
        app.tap("数学");
        assertNotNull(app.findView("当前没有课程哦～"));
        app.tap("标准班");
        app.tap("全部");
        assertNotNull(app.findView("课程"));
        app.tap("状态");
        app.tap("已开课");
        app.tap("类型");
        app.tap("系统课");
        assertEquals(1, list.getAdapter().getItemCount());
        // The popup gone, the list takes the tap.
        app.tap("三年级数学秋季班");
        assertEquals(LearningPlanDetailFragment.class, topScreen());
    }

    @Test
    public void aDayPickedListsItsCoursesAndTheCalendarFoldsToItsWeekAndBackToToday() throws Exception {
        app.tap("iv_course_calendar");
        Miui10Calendar calendar = (Miui10Calendar) app.findView("calendar");
        // A day a week from today, in this month, tapped where its page draws it.
        LocalDate today = new LocalDate();
        LocalDate day = today.plusDays(today.getDayOfMonth() <= 14 ? 7 : -7);
        tapDay(calendar, day);
        assertEquals(day, calendar.monthCalendar.getSelectedDate());
        String asked = new String(Files.readAllBytes(Paths.get("target/backend-requests.log")), StandardCharsets.UTF_8);
        assertTrue(asked.contains("\"startTime\":\"" + day.toDateTimeAtStartOfDay().getMillis() / 1000 + "\""));
        assertNotNull(app.findView("数学思维 第3讲"));

        // The list pushed up folds the calendar to the picked day's week.
        View list = app.findView("recyclerView");
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, at[0] + 100, at[1] + 200 - i * 60, 0);
            app.getActivity().getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle();
        assertEquals(CalendarState.WEEK, calendar.getCalendarState());
        assertEquals(day, calendar.weekCalendar.getSelectedDate());
        assertTrue(calendar.weekCalendar.isShown());
        app.tap("回到今天");
        assertEquals(today, calendar.weekCalendar.getSelectedDate());
        assertNotNull(app.findView("数学思维 第3讲"));
    }

    /** Taps a day of the shown month where its page draws it. */
    private void tapDay(Miui10Calendar calendar, LocalDate day) throws Exception {
        int cell = CalendarUtil.getMonthCalendar(new LocalDate()).indexOf(day);
        int[] at = new int[2];
        calendar.getLocationOnScreen(at);
        app.tap("@" + (at[0] + (cell % 7 * 2 + 1) * calendar.getWidth() / 14) + ","
                + (at[1] + (cell / 7 * 2 + 1) * calendar.monthCalendar.getHeight() / 12));
    }

    /** The text stands whole on the screen, under the month; gives its view. */
    private View assertShownUnderTheMonth(String text, Miui10Calendar calendar) {
        TextView shown = (TextView) app.findView("tv_empty");
        assertEquals(text, shown.getText().toString());
        assertTrue(shown.isShown());
        int[] at = new int[2];
        calendar.getLocationOnScreen(at);
        int monthBottom = at[1] + calendar.getHeight();
        shown.getLocationOnScreen(at);
        assertTrue(at[1] >= monthBottom);
        assertTrue(at[1] + shown.getHeight() <= shown.getRootView().getHeight());
        return shown;
    }

    @Test
    public void aDayWithoutCoursesAndAFailedLoadShowTheirTextUnderTheMonth() throws Exception {
        app.tap("iv_course_calendar");
        Miui10Calendar calendar = (Miui10Calendar) app.findView("calendar");
        MonthCalendarFragment screen = (MonthCalendarFragment) ((NavigateActivity) app.getActivity()).getTopFragment();
        // The day's answers as the request queue hands them on (the course list's action, 2, and
        // its params): no courses (the stand-in's record for every day has two), then a failed load.
        screen.onGet(2, 2, new MonthCalendarCourseListInfo(), new Object[0]);
        app.settle();
        assertShownUnderTheMonth("当\u2f47没有课程哦，切换其他\u2f47期看看吧～", calendar);
        screen.onFail(2, 2, null, new Object[0]);
        app.settle();
        View text = assertShownUnderTheMonth("请求数据出错，请点击重试", calendar);
        // Today picked again: its courses from the stand-in, the text gone.
        tapDay(calendar, new LocalDate());
        assertFalse(text.isShown());
        assertNotNull(app.findView("数学思维 第3讲"));
    }

    @Test
    public void theRetryAfterAFailedDayLoadAsksTheDayAgain() throws Exception {
        app.tap("iv_course_calendar");
        MonthCalendarFragment screen = (MonthCalendarFragment) ((NavigateActivity) app.getActivity()).getTopFragment();
        screen.onFail(2, 2, null, new Object[0]);
        app.settle();
        View text = app.findView("请求数据出错，请点击重试");
        app.tap("请求数据出错，请点击重试");
        // The day's courses from the stand-in, the text gone.
        assertFalse(text.isShown());
        assertNotNull(app.findView("数学思维 第3讲"));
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
    public void aGradedRowOnceBoundToAJudgeQuestionShowsTheNextQuestionsRightAnswer() throws Exception {
        HomeWorkDetailListObjectItemView row = new HomeWorkDetailListObjectItemView(app.getActivity(), null);
        row.setQuestionInfo(question(QuestionShowType.Judge, "1", "1"));
        row.setQuestionInfo(question(QuestionShowType.Blank, "[{\"content\":\"7\"}]", "{\"1\":\"7\"}"));
        TextView rightAnswer = row.findViewById(R.id.tv_right_answer);
        assertEquals(View.VISIBLE, rightAnswer.getVisibility());
        assertEquals("7", rightAnswer.getText().toString());
    }

    private static QuestionInfo question(int showType, String answer, String studentAnswer) {
        QuestionInfo question = new QuestionInfo();
        question.showType = showType;
        question.stem = "3 + 4 = ( )";
        question.answer = answer;
        question.studentAnswer = studentAnswer;
        return question;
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

    @Test
    public void theTipBarTurnsOnAfterAPageToTheQuestionnaires() throws Exception {
        assertNotNull(app.waitFor("您有4堂课程未学习", 10000));
        app.tap("text_finish");
        app.tap("back");
        // Back on the course tab, the bar turns on to its second entry, whose "去完成" opens it.
        assertNotNull(app.waitFor("邀请你填写课程调研问卷", 10000));
        app.tap("text_finish");
        assertEquals(TodoCourseFeedBackFragment.class, topScreen());
        // app/course/searchClassList.json: class 302 and its open questionnaire.
        assertNotNull(app.findView("英三年级英语秋季班"));
        assertNotNull(app.findView("去填写"));
    }
}
