/*
 * Drives the app from launch and sign-in through taps given as view ids, shown texts or screen
 * points, then checks what resulted: the URL loaded in the top web fragment, the texts on screen,
 * and the requests written to target/backend-requests.log. Every test first calls tapFromTheStart,
 * which launches, signs in and then taps in order, so each flow begins on the signed-in home page.
 * close runs after each test to end that app run. shownPage only works while a WebFragment is the
 * top fragment of a NavigateActivity.
 */
package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.solsabex.framework.app.activity.NavigateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The maths page's member offers, the final sprint's question and a level's result page, from the
 * start on the shipped data, signed in with the shipped account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MathsPageJobsTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Launch must come before signIn and signIn before the taps; the taps are replayed in the
     * order given.
     */
    private void tapFromTheStart(String... taps) throws Exception {
        app.launch();
        app.signIn();
        app.tap(taps);
    }

    private String shownPage() {
        // Both casts fail with a ClassCastException if the current activity or its top fragment is
        // of another type, so call this only while a web page is on top.
        WebFragment page = (WebFragment) ((NavigateActivity) app.getActivity()).getTopFragment();
        return shadowOf(page.mWebView).getLastLoadedUrl();
    }

    @Test
    public void theUpgradeAndTheRenewalOpenTheMemberPageThatTheSignInGives() throws Exception {
        tapFromTheStart("main_tab_four", "tv_exercise", "iv_item[1]", "立即升级");
        // Only this prefix is compared, so the query after "?" may differ between the two entries
        // while both still pass.
        String memberPage = "http" + app.getActivity().getString(R.string.api_host) + "/h5/member/sale.html?";
        // The actual URL is the failure message, so a mismatch shows where the page went instead.
        assertTrue(shownPage(), shownPage().startsWith(memberPage));

        app.tap("back");
        // The gift box at the page's top right offers the renewal.
        app.tap("@586,160");
        // After the gift box, this offer must lead to the same member page as the upgrade button
        // did.
        app.tap("开通会员免费学");
        assertTrue(shownPage(), shownPage().startsWith(memberPage));
    }

    @Test
    public void theFinalSprintsQuestionWaitsForItsAnswerAndGradesIt() throws Exception {
        tapFromTheStart("main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "数学会员剩余30天",
                "iv_exercise_payment_parent_letter", "hybird://method/terminalSprint?subject=0&cardId=1&teachingAssistId=1");
        // Not run out of time: no answer to look at yet.
        assertNull(app.findView("查看答案"));

        app.tap("#B");
        app.tap("btn_single_question_submit");
        // The answer button appears only once the question has been submitted, which is what
        // separates this check from the null check above.
        assertNotNull(app.findView("查看答案"));
        app.tap("完成");
        assertEquals("第一单元 时、分、秒", ((TextView) app.findView("tv_section_name")).getText().toString());
        // Stays empty if no submission was logged; then indexOf gives -1, substring(-1) throws,
        // and the test ends in an exception instead of a plain assertion failure.
        String submitted = "";
        for (String request : Files.readAllLines(Paths.get("target/backend-requests.log"), StandardCharsets.UTF_8)) {
            // Each match overwrites the last, so only the final submission in the log is checked,
            // even if earlier runs left older lines.
            if (request.startsWith("POST /exercise/terminal-sprint/sprint-submit-math ")) {
                submitted = request;
            }
        }
        // The JSON body starts at the first '{' after the request line; answerList is itself a
        // JSON string that holds an array, so it is parsed a second time.
        JSONArray answers = new JSONArray(new JSONObject(submitted.substring(submitted.indexOf('{'))).getString("answerList"));
        // The expected value is compared as exact text, so key order and quoting in the submitted
        // answer must match.
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", answers.getJSONObject(0).getString("answer"));
    }

    @Test
    public void aLevelsResultRevisesItsWrongQuestionsThenGoesOnToTheNextLevel() throws Exception {
        tapFromTheStart("main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "img_item", "第一单元 时、分、秒",
                "#levelId_1102", "btn_single", "#A", "btn_single_question_submit", "完成", "订正错题");
        // The level's question again, to be answered anew.
        assertNotNull(app.findView("btn_single_question_submit"));
        app.tap("#B");
        app.tap("btn_single_question_submit");

        // After the revision, this button opens the following level, and its index text must read
        // 第3关.
        app.tap("下一关");
        assertEquals("第3关", ((TextView) app.findView("tv_section_index")).getText().toString());
    }
}
