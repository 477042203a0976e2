package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The subject pages' other entries from the start, on the shipped data: a PK of each subject
 * matched, played and won, the no-PK-card dialog of a pupil with none left, the maths page's tasks,
 * ranking and 打卡, the grade's and the textbook's choice, and the correct notebook's day list with
 * its calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MathsPageEntriesTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    private String text(String name) {
        return ((TextView) app.findView(name)).getText().toString();
    }

    @Test
    public void aPkOfEachSubjectIsMatchedPlayedAndWon() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four", "tv_exercise");
        // Each subject's entry, its opponent and the answers given: right, wrong, right.
        String[][] subjects = {{"iv_item[1]", "小红", "#B", "#B", "#A"}, {"iv_item[2]", "小刚", "#A", "#B", "#A"},
                {"iv_item[3]", "小丽", "#A", "#B", "#A"}};
        for (String[] subject : subjects) {
            app.tap(subject[0], "iv_close", "pk_view", "match_btn");
            for (int i = 2; i < 5; i++) {
                app.tap(subject[i], "btn_single_question_submit");
            }
            // The opponent's recorded answers are right, wrong, wrong: the page counts 10 for them.
            assertEquals(subject[1], text("tv_exercise_pk_opponent_name"));
            assertEquals("10分", text("tv_opponent_intergral"));
            assertEquals("全国排名第11名", text("tv_country_rank"));
            app.tap("tv_back", "back");
        }
    }

    private int top(String name) {
        int[] place = new int[2];
        app.findView(name).getLocationOnScreen(place);
        return place[1];
    }

    @Test
    public void withNoPkCardsTheDialogReadsTitleTextThenButtonsAndItsTaskButtonOpensTheTasks() throws Exception {
        app.launch();
        // The second account: its maths PK page has no PK cards left.
        app.tap("tv_right_btn", "tv_agree", "tv_other_login", "et_phone_number=13900000000", "et_password=abc123",
                "tv_agreement", "login_submit_btn", "edit_text_edt=小红", "女", "一年级", "tv_next_step", "rl_root",
                "btn_submit", "main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "pk_view", "match_btn");
        assertEquals("PK点不足", text("title"));
        assertTrue(top("title") < top("sub_title"));
        assertTrue(top("sub_title") < top("去购买"));
        assertEquals(top("去购买"), top("去做任务"));
        app.tap("去做任务");
        assertEquals(4, ((ListView) app.findView("lv_task")).getAdapter().getCount());
    }

    @Test
    public void theMathsPagesTasksRankingAndCheckInShowTheirData() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "task_view");
        ListView tasks = (ListView) app.findView("lv_task");
        assertEquals(4, tasks.getAdapter().getCount());
        assertNotNull(app.findView("去做任务"));
        assertNotNull(app.findView("已领取"));

        app.tap("back", "rank_view");
        assertEquals("860分", text("tv_pk_score"));
        assertNotNull(app.findView("小刚"));
        app.tap("tv_exercise_rank_all_country_region");
        assertNotNull(app.findView("小雨"));
        assertNull(app.findView("小刚"));

        app.tap("back", "punch_view");
        assertNotNull(app.findView("名额已满"));
        app.tap("btn_single");
        assertNull(app.findView("名额已满"));
    }

    @Test
    public void aGradeAndItsTextbookArePickedAndTheNotebooksDayListOpensItsCalendar() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "img_item", "rl_exercise_select_book");
        assertEquals("三年级", text("tv_exercise_select_grade"));
        // The grade list marks the pupil's grade; a grade picked lists its own textbooks.
        app.tap("rl_exercise_select_grade");
        assertEquals(2, ((ListView) app.findView("lv")).getCheckedItemPosition());
        app.tap("五年级");
        assertEquals("五年级", text("tv_exercise_select_grade"));
        app.tap("人教版 五年级上册");
        assertNotNull(app.findView("第一单元 时、分、秒"));

        app.tap("back", "img_bg", "tv_next");
        assertEquals("2024-9-10", text("tv_date"));
        assertNotNull(app.findView("订正"));
        app.tap("rl_date_layout");
        assertEquals("2024年9月", text("select_date"));
        // On the calendar's 2024-9: day 3, a marked day, in the first week's third column.
        app.tap("@264,328");
        assertEquals("2024-9-3", text("tv_date"));
        assertNull(app.findView("select_date"));
    }
}
