package cn.cyvorio.androidaiclass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.attendCourse.RankFragment;
import cn.cyvorio.androidaiclass.selectingCourse.view.SelectCourseItemView;

import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web pages' calls into the app, each tapped as its link in the course page
 * (h5/course/3101.html, from the store tab), signed in with the shipped account, and the exercise
 * web page's link to the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebBridgeTest {

    private final StartApp app = new StartApp();
    private WebFragment page;

    @After
    public void close() {
        app.close();
    }

    /** Signs in, opens the store's maths course page and taps the link in it. */
    private void tapInCoursePage(String link) throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_first");
        app.waitFor("推荐", 10000);
        View course = app.findTextContaining("三年级数学思维秋季班");
        while (!(course instanceof SelectCourseItemView)) {
            course = (View) course.getParent();
        }
        course.performClick();
        app.settle();
        page = (WebFragment) ((NavigateActivity) app.getActivity()).getTopFragment();
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, link);
        app.settle();
    }

    @Test
    public void thePageGetsTheStoredGradeAsTextThoughTheAppStoresItAsANumber() throws Exception {
        tapInCoursePage("hybird://method/getAppValue?sp_user_grade=cb");
        assertEquals("javascript:cb('sp_user_grade','3')", shadowOf(page.mWebView).getLastLoadedUrl());
    }

    @Test
    public void theClassRankShowsThePupilsRowOverTheClassRanking() throws Exception {
        tapInCoursePage("hybird://method/openClassRank?classId=301");
        NavigateActivity main = (NavigateActivity) app.getActivity();
        assertTrue(main.getTopFragment() instanceof RankFragment);
        View rank = main.getTopFragment().getView();
        assertEquals("小明 3 86", row(rank));
        ListView list = rank.findViewById(R.id.rank_list);
        assertEquals(4, list.getCount());
        // The first three show their medal instead of the number.
        assertEquals("王小红  128", row(list.getChildAt(0)));
        assertEquals("张伟 4 64", row(list.getChildAt(3)));
    }

    /** Signs in and opens the pay page's parent letter, an exercise web page, then taps the rest. */
    private void tapInParentLetter(String... taps) throws Exception {
        app.launch();
        app.signIn();
        // The maths page's days left open the pay page, whose parent letter is an exercise web page.
        app.tap("main_tab_four", "tv_exercise", "iv_item[1]", "iv_close", "数学会员剩余30天",
                "iv_exercise_payment_parent_letter");
        app.tap(taps);
    }

    @Test
    public void theExercisePagesBuyLinkOpensThePayPageWithItsPlans() throws Exception {
        tapInParentLetter("hybird://method/openSyncExerciseBuyPage?subject=0");
        NavigateActivity main = (NavigateActivity) app.getActivity();
        assertTrue(main.getTopFragment() instanceof ExerciseStudyCardAndMoneyPayPageFragment);
        View pay = main.getTopFragment().getView();
        assertEquals("续费学习", text(pay, R.id.title));
        assertEquals("30天\n￥ 30", text(pay, R.id.tv_month));
    }

    @Test
    public void theParentLettersBuyButtonGoesBackToThePayPage() throws Exception {
        // Closing the page resumes the pay page's music, whose sound the app ships.
        tapInParentLetter("tv_go_pay");
        assertTrue(((NavigateActivity) app.getActivity()).getTopFragment() instanceof ExercisePayPageFragment);
    }

    @Test
    public void theExercisePagesNewWindowGetsTheTokenOnlyOnTheAppsOwnHost() throws Exception {
        tapInParentLetter("hybird://method/openNewWindow?title=A&url=http%3A%2F%2Fother.example%2Fa.html");
        assertEquals("http://other.example/a.html", shownExercisePage());
        String own = "http" + app.getActivity().getString(R.string.api_host) + "/h5/mine/report.html";
        app.tap("hybird://method/exit", "hybird://method/openNewWindow?title=A&url=" + Uri.encode(own));
        assertEquals(own + "?token=demo-token-13800000000", shownExercisePage());
    }

    private String shownExercisePage() {
        WebView page = ReflectionHelpers.getField(((NavigateActivity) app.getActivity()).getTopFragment(), "mWebView");
        return shadowOf(page).getLastLoadedUrl();
    }

    private static String row(View row) {
        return text(row, R.id.name) + " " + text(row, R.id.rank_index) + " " + text(row, R.id.banner_number);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
