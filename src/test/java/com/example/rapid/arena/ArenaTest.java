/*
 * Drives the arena module under Robolectric against a local backend started at the api_host
 * address. The tests cover the pk mode page, a full pk from the first-of-the-day dialog to the
 * result page, the night closure, points and crowns, a failed submission when time runs out, the
 * gold box request, a level-up dialog and a rank row's VIP icon. setUp installs an integral
 * service and the arena module, points the online services at the develop environment and sets the
 * clock to noon. It also saves pupil 42 in a user table, signs them in and shows an empty screen
 * fragment that later pages open from. The tests idle the main looper and poll with waitFor, then
 * read what the app sent from the backend's request log.
 */
package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.freepractice.adapter.FreePracticePKItemAdapter;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.cyvorio.rc.commons.services.integral.IntegralObserver;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import localbackend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ArenaTest {

    /**
     * The zone in effect before the test. setClockHour replaces the default zone, and tearDown
     * restores this one.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private NavigateActivity activity;
    /**
     * An empty fragment on the activity that hosts the pages the tests open.
     */
    private BaseUIFragment<?> screen;

    @Before
    public void setUp() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        CommonServiceManager services = new CommonServiceManager();
        // A minimal integral service that only supplies one observer. releaseAll has nothing to
        // free.
        services.registerService("com.cyvorio.wb_integral", new IntegralService() {
            private final IntegralObserver observer = new IntegralObserver();

            @Override
            public IntegralObserver getObserver() {
                return observer;
            }

            @Override
            public void releaseAll() {
            }
        });
        ((ModuleManager) services.getService("com.cyvorio.module_manager")).registerModule("arena", new ArenaModule());
        ServiceProvider.getServiceProvider().setServiceManager(services);
        // The backend listens at the api_host address, which is the host the develop environment's
        // urls point to.
        BackendServer.start(app.getString(R.string.api_host));
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
        // The arena is open from 6:00 to 22:00: the clock reads noon wherever the test runs.
        setClockHour(12);

        // A database with only the user table, so the signed-in pupil can be found by id 42.
        DataBaseManager.getInstance().setHelper(new BaseDataBaseHelper(app, "arena.db", 1, 1) {
            @Override
            public void addTables(DataBaseHelper helper) {
                registerTable(UserTable.class, new UserTable(helper));
            }
        });
        UserItem pupil = new UserItem();
        pupil.userId = "42";
        pupil.userName = "小明";
        DataBaseManager.getInstance().getTable(UserTable.class).save(pupil);

        // setup() takes the activity through create, start and resume, so fragments can be shown
        // on it.
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BasicUserInfo user = new BasicUserInfo();
        user.userId = "42";
        // The id matches the saved row, so the app finds the pupil's name.
        app.onLogin(activity, user);
        screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        // Runs the queued fragment transaction so that screen is attached before any test opens a
        // page from it.
        idle();
    }

    @After
    public void tearDown() {
        // A page's endless animations (the result's) would hold up the next test's: no frame comes.
        ValueAnimator.clearAllAnimations();
        // Clearing the helper leaves the next setUp to install its own.
        DataBaseManager.getInstance().setHelper(null);
        TimeZone.setDefault(timeZone);
        // The environment is static, so the default online mode is restored for other test
        // classes.
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void theArenaModuleOpensOnThePkModeWithThePupilsCupsTicketsAndLevel() {
        PkModeFragment pkMode = openArena();
        // The values are what the backend replies for the pupil.
        assertEquals("120", text(pkMode, R.id.pk_arena_cup_text));
        assertEquals("3", text(pkMode, R.id.pk_arena_diamond_number));
        assertEquals("班级第5名", text(pkMode, R.id.pk_arena_grade_number));
        assertEquals("青铜机甲", text(pkMode, R.id.grade_text));
    }

    @Test
    public void aPkIsPlayedAgainstTheRecordedOpponentAndItsAnswersSubmittedForTheResult() throws Exception {
        PkModeFragment pkMode = openArena();
        pkMode.getView().findViewById(R.id.pk_arena_defend_btn).performClick();
        idle();
        // The first pk of the day puts a dialog on top, and confirming it starts the game.
        ArenaDialog firstToday = (ArenaDialog) activity.getTopFragment();
        firstToday.getView().findViewById(R.id.btn_arena_dialog_confirm).performClick();
        idle();

        final MainPlayFragment play = (MainPlayFragment) activity.getTopFragment();
        final PlayArenaPkFragment[] pk = new PlayArenaPkFragment[1];
        // The pk page is the play fragment's first child. The test waits until that page reports
        // inited, which takes more than one idle.
        waitFor(new Condition() {
            public boolean holds() {
                List<?> children = play.getChildFragmentManager().getFragments();
                pk[0] = children.isEmpty() || !(children.get(0) instanceof PlayArenaPkFragment) ? null
                        : (PlayArenaPkFragment) children.get(0);
                return pk[0] != null && pk[0].isInited();
            }
        });
        HybirdWebView page = pk[0].getView().findViewById(R.id.hwv_play_question);
        ArenaScoreProgressBar scores = pk[0].getView().findViewById(R.id.spb_play_arena_progress);
        // The page first loads the play page url. The hybrid call ready then shows the first
        // question through a javascript: url.
        assertEquals(PlayHybirdFragment.PAGE_URL, shadowOf(page).getLastLoadedUrl());
        call(page, "ready");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:showQuestion('basic arena',0,3,\"3+5=\")"));

        // Right and faster than the opponent's 4 s, wrong where the opponent was wrong too, right.
        call(page, "answer?answer=8");
        call(page, "answer?answer=3");
        // After the second answer the pupil leads, so the pupil's crown shows.
        assertEquals(View.VISIBLE, pk[0].getView().findViewById(R.id.iv_play_pk_my_crow).getVisibility());
        call(page, "answer?answer=12");
        // 32 points to the opponent's 30 on a bar of 2 * 3 * 11.
        assertEquals(66 * 32 / 62, scores.getProgress());

        // After the last answer, the result page replaces the pk page as the first child, and the
        // test waits for it to be inited.
        waitFor(new Condition() {
            public boolean holds() {
                List<?> children = play.getChildFragmentManager().getFragments();
                return !children.isEmpty() && children.get(0) instanceof ArenaPkResultFragment
                        && ((ArenaPkResultFragment) children.get(0)).isInited();
            }
        });
        ArenaPkResultFragment result = (ArenaPkResultFragment) play.getChildFragmentManager().getFragments().get(0);
        assertEquals("+30", text(result, R.id.add_cup));
        // 2 right out of 3 is 66.7%, shown as 67%.
        assertEquals("67%", text(result, R.id.user_right_rate));

        // The logged body of the submission carries the homework id, and under list a JSON string
        // of the answers.
        JSONObject submitted = lastRequest("/arena/challenge/submit");
        assertEquals("arena-hw-101", submitted.getString("homework-id"));
        JSONArray answers = new JSONArray(submitted.getString("list"));
        assertEquals(3, answers.length());
        // The answers are joined into one string and checked with contains, so their order does
        // not matter. The trailing space keeps q1=8 from also matching something like q1=80.
        StringBuilder given = new StringBuilder();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            given.append(answer.getString("questionID")).append('=').append(answer.getString("answer")).append(' ');
        }
        assertTrue(given.toString(), given.toString().contains("q1=8 ") && given.toString().contains("q2=3 ")
                && given.toString().contains("q3=12 "));
    }

    @Test
    public void theArenaIsClosedAtNightSoNoPkStarts() {
        PkModeFragment pkMode = openArena();
        // The clock moves to 23:00 only after the page has opened, which shows that the hours are
        // checked on the tap.
        setClockHour(23);
        pkMode.getView().findViewById(R.id.pk_arena_defend_btn).performClick();
        idle();
        ArenaDialog closed = (ArenaDialog) activity.getTopFragment();
        assertEquals("竞技场休息啦", ((TextView) closed.getView().findViewById(R.id.tv_arena_dialog_title)).getText().toString());
        closed.getView().findViewById(R.id.btn_arena_dialog_confirm).performClick();
        idle();
        // Confirming the dialog leaves the arena page on top, so no game has started.
        assertTrue(activity.getTopFragment() instanceof MainArenaFragment);
    }

    @Test
    public void theFasterRightAnswerEarnsTheBonusAndTheCrownGoesToWhoeverLeads() throws Exception {
        // A 60 s game of three questions. The opponent was right only on t2. playPk swaps the
        // single quotes for double quotes.
        PlayArenaPkFragment pk = playPk("arena-hw-5", 60,
                "{'questionID':'t1','question':'1+1=','rightAnswer':'2','isOpponentRight':'N','opponentSpendTime':1},"
                        + "{'questionID':'t2','question':'2+2=','rightAnswer':'4','isOpponentRight':'Y','opponentSpendTime':1},"
                        + "{'questionID':'t3','question':'AB','rightAnswer':'ab','isOpponentRight':'N','opponentSpendTime':1}");
        HybirdWebView page = pk.getView().findViewById(R.id.hwv_play_question);
        View myCrown = pk.getView().findViewById(R.id.iv_play_pk_my_crow);
        View otherCrown = pk.getView().findViewById(R.id.iv_play_pk_other_crow);
        // Both wrong: 10 to 10, and a tie leaves the crowns as they were.
        call(page, "answer?answer=3");
        assertEquals(View.GONE, myCrown.getVisibility());
        assertEquals(View.GONE, otherCrown.getVisibility());
        // Both right, the opponent faster over the game: 20 to 21.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        call(page, "answer?answer=4");
        assertEquals(View.GONE, myCrown.getVisibility());
        assertEquals(View.VISIBLE, otherCrown.getVisibility());
        // Right but for spaces and case, the opponent wrong: 30 to 21.
        call(page, "answer?answer=%20AB%20");
        assertEquals(View.VISIBLE, myCrown.getVisibility());
        assertEquals(View.GONE, otherCrown.getVisibility());
    }

    @Test
    public void whenTheTimeIsUpTheAnswersGoInAndAFailedSubmissionOffersToTryAgain() throws Exception {
        // A one-question game with a 1 s limit and a homework id for which the backend's
        // submission fails.
        PlayArenaPkFragment pk = playPk("arena-hw-unknown", 1,
                "{'questionID':'u1','question':'5+5=','rightAnswer':'10','isOpponentRight':'Y','opponentSpendTime':900}");
        // More than a second passes on the real clock and on the looper, so the countdown reaches
        // zero whichever clock it follows.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00", text(pk, R.id.tv_play_pk_timer));
        waitFor(new Condition() {
            public boolean holds() {
                return activity.getTopFragment() instanceof CommonDialog;
            }
        });
        // The failure shows the common dialog with its retry text. The log still holds the sent
        // submission with this homework id.
        assertEquals("答题结果提交失败，请重试！", ((TextView) activity.getTopFragment().getView()
                .findViewById(com.cyvorio.rc.commons.R.id.dialog_common_content)).getText().toString());
        assertEquals("arena-hw-unknown", lastRequest("/arena/challenge/submit").getString("homework-id"));
    }

    @Test
    public void aMemberOpeningTheGoldBoxSendsTheBoxInTheRequestData() throws Exception {
        ArenaPkResultInfo won = new ArenaPkResultInfo();
        // The user's vip field marks a member, and box 7 is the id expected in the request.
        won.parse(new JSONObject(("{'code':'0','data':{'pkResult':'win','cups':30,'pkDetail':{'user':{'vip':1},'opponent':{}},"
                + "'prize':{'integral':10,'box':7}}}").replace('\'', '"')));
        Bundle args = new Bundle();
        args.putSerializable(ArenaPkResultFragment.ARENA_PK_RESULT, won);
        ArenaPkResultFragment result = BaseUIFragment.newFragment(activity, ArenaPkResultFragment.class);
        result.setArguments(args);
        // The result page is shown directly with a parsed result, without playing a game.
        screen.showFragment(result);
        idle();
        result.getView().findViewById(R.id.gold_box_closed).performClick();
        waitFor(new Condition() {
            public boolean holds() {
                return activity.getTopFragment() instanceof GoldBoxDetailFragment;
            }
        });
        JSONObject request = lastRequest("/arena/challenge/box-receive");
        // The box-receive body holds its fields as a JSON string under data, so that string is
        // parsed a second time.
        assertEquals("7", new JSONObject(request.getString("data")).getString("box-id"));
    }

    @Test
    public void aLevelUpIsShownOnceAndNotAgainOnTheNextReload() throws Exception {
        PkModeFragment pkMode = openArena();
        ArenaPkResultInfo won = new ArenaPkResultInfo();
        won.pkResult = "win";
        won.levelUpFlag = 1;
        // A win with levelUpFlag 1 reaches the page through onFriendsDataChange as an intent
        // carrying the pk result action. The dialog is then polled for, for up to 10 s.
        pkMode.onFriendsDataChange(new Intent().putExtra(ActionUtils.KEY_ACTION, ActionUtils.ACTION_PK_RESULT)
                .putExtra("pk_arena_result_info", won));
        assertTrue(levelUpShownWithin(10000));
        ((BaseUIFragment<?>) activity.getTopFragment()).finish();
        idle();
        pkMode.onFriendsDataChange(new Intent().putExtra(ActionUtils.KEY_ACTION, ActionUtils.ACTION_REFRESH_ARENA));
        // A refresh with no new result must not show the dialog again within three seconds of
        // polling.
        assertFalse(levelUpShownWithin(3000));
    }

    @Test
    public void aRowOnceShowingASuperVipShowsThePlainVipIconForAVipOfType1() {
        FreePracticePKItemAdapter adapter = new FreePracticePKItemAdapter(activity);
        OnlineRankInfo.RankUserInfo superVip = new OnlineRankInfo.RankUserInfo();
        superVip.isVip = true;
        superVip.vipType = 2;
        OnlineRankInfo.RankUserInfo vip = new OnlineRankInfo.RankUserInfo();
        vip.isVip = true;
        vip.vipType = 1;
        adapter.setItems(Arrays.asList(superVip, vip));
        // The first row's view is passed back as convertView for the second row. The icon set for
        // the super VIP must therefore be replaced, not kept.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // The drawables are compared by ConstantState, because each getDrawable call returns a new
        // object for the same resource.
        assertEquals(activity.getDrawable(R.drawable.is_vip_img).getConstantState(),
                row.findViewById(R.id.rank_item_is_vip).getBackground().getConstantState());
    }

    /**
     * Builds a challenge from JSON written with single quotes, shows the pk page with it, and
     * sends ready so the first question is up.
     */
    private PlayArenaPkFragment playPk(String homeworkId, int timeLimit, String questions) throws Exception {
        OnlineArenaChallengeInfo challenge = new OnlineArenaChallengeInfo();
        challenge.parse(new JSONObject(("{'code':'0','data':{'homeworkID':'" + homeworkId + "','timeLimit':" + timeLimit
                + ",'self':{},'opponent':{},'questionList':[" + questions + "]}}").replace('\'', '"')));
        Bundle args = new Bundle();
        args.putSerializable(MainPlayFragment.BUNDLE_ARGS_CHALLENGE_INFO, challenge);
        PlayArenaPkFragment pk = BaseUIFragment.newFragment(activity, PlayArenaPkFragment.class);
        pk.setArguments(args);
        screen.showFragment(pk);
        idle();
        call((HybirdWebView) pk.getView().findViewById(R.id.hwv_play_question), "ready");
        return pk;
    }

    /**
     * Sets the default zone to an offset that turns the current UTC hour into the given hour. At
     * 15 UTC, hour 12 gives (12 - 15) × 3600 × 1000 = -10800000 ms.
     */
    private static void setClockHour(int hour) {
        TimeZone.setDefault(new SimpleTimeZone((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY)) * 3600 * 1000, "arena-clock"));
    }

    /**
     * Opens the arena through the module manager, then waits until its pk mode child is inited and
     * has filled in the grade text.
     */
    private PkModeFragment openArena() {
        ModuleManager modules = (ModuleManager) activity.getSystemService("com.cyvorio.module_manager");
        final MainArenaFragment arena = (MainArenaFragment) modules.openFragment(screen, "arena", "", null);
        idle();
        final PkModeFragment[] pkMode = new PkModeFragment[1];
        waitFor(new Condition() {
            public boolean holds() {
                // If the pk mode page appears more than once among the children, the last one is
                // kept.
                for (Object child : arena.getChildFragmentManager().getFragments()) {
                    if (child instanceof PkModeFragment) {
                        pkMode[0] = (PkModeFragment) child;
                    }
                }
                return pkMode[0] != null && pkMode[0].isInited() && !text(pkMode[0], R.id.grade_text).isEmpty();
            }
        });
        return pkMode[0];
    }

    private void call(HybirdWebView page, String method) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/" + method);
        idle();
    }

    private static String text(BaseUIFragment<?> fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * The backend writes each POST as a line with the path followed by the JSON body. Searching
     * from the end finds the newest request to the path. The backend.log property can change where
     * the log is read from.
     */
    private static JSONObject lastRequest(String path) throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("backend.log",
                "target/backend-requests.log")).toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("POST " + path + " ")) {
                return new JSONObject(lines.get(i).substring(("POST " + path + " ").length()));
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Runs the app's clock along, with the replies to its requests, until a level-up shows or the time is up. */
    private boolean levelUpShownWithin(long millis) throws InterruptedException {
        // Each round moves both the real clock and the looper 50 ms, so tasks delayed on the
        // looper and work running in real time both get their time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !(activity.getTopFragment() instanceof ArenaGradeUpgradeDialog)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity.getTopFragment() instanceof ArenaGradeUpgradeDialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A check polled by waitFor.
     */
    interface Condition {
        boolean holds();
    }

    /**
     * Idles the looper and tests the condition every 20 ms of real time for up to 10 s, and fails
     * the test if time runs out. idle() does not move the looper's clock, so only tasks that are
     * already due run.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
