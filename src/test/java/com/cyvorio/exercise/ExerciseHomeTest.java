package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.exercise.widgets.RemainingLayout;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The maths home pages from the backend stand-in's data: the module's first page, then the page
 * that the app's exercise entry opens, with its modules, the units of the basic practice and the
 * map of a unit, built from the map that the unit's record names and the states of its levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ExerciseHomeTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void theHomePagesLeadToTheUnitsAndTheMapOfAUnit() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        // The pupil has already been offered the upgrade to the smooth VIP once.
        AppPreferences.setIntValue("42show_upgrade_smooth_vip_for_math_exercise_dialog", 1);

        // The module's own home page, its first scene: the member's days left, then on to practise.
        View intro = screens.open(null, null);
        assertEquals("剩余30天", ExerciseScreens.text(intro, R.id.pay_status_text));
        View home = screens.tap(intro.findViewById(R.id.start_study));
        assertEquals("ExerciseSecondaryHomePageFragment", screens.topFragment().getClass().getSimpleName());
        assertEquals("120", ExerciseScreens.text(home, R.id.coin_count));
        assertEquals("3", ExerciseScreens.text(home, R.id.pk_count));
        ViewGroup modules = home.findViewById(R.id.module_layout);
        // The member's badge, the basic practice, the video lessons, the videos explained and the correct notebook.
        assertEquals(5, modules.getChildCount());
        ViewGroup top = (ViewGroup) modules.getChildAt(0);
        ViewGroup badge = (ViewGroup) top.getChildAt(1);
        assertTrue(badge instanceof RemainingLayout);
        assertEquals("数学会员剩余30天", ((TextView) badge.getChildAt(0)).getText().toString());
        assertEquals("同步课本 闯关练习", ExerciseScreens.text(modules.getChildAt(1), R.id.sub_title));

        View units = screens.tap(modules.getChildAt(1).findViewById(R.id.img_item));
        assertEquals("人教版 三年级上册", ExerciseScreens.text(units, R.id.tv_exercise_select_book));
        // The page's own layout gives the list the room below the book row, where both units show.
        RecyclerView list = units.findViewById(R.id.lv_exercise_unit_list);
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1).isShown() && list.getChildAt(1).getHeight() > 0
                && list.getChildAt(1).getBottom() <= list.getHeight());
        assertEquals("第一单元 时、分、秒", ExerciseScreens.text(list.getChildAt(0), R.id.tv_unit_name));
        assertEquals("7/12", ExerciseScreens.text(list.getChildAt(0), R.id.tv_unit_progress));

        View map = screens.tap(list.getChildAt(0));
        assertEquals("ExerciseMapFragment", screens.topFragment().getClass().getSimpleName());
        assertEquals("第一单元 时、分、秒", ExerciseScreens.text(map, R.id.tv_exercise_map_title));
        // Three levels on the map's head part, the fourth on its body part; each node is numbered,
        // but a locked level shows no number.
        String[] levels = {"1101", "1102", "1103", "1104"};
        for (int i = 0; i < levels.length; i++) {
            View node = map.findViewWithTag(ExerciseMapBuilder.buildLevelTag(levels[i]));
            assertEquals(String.valueOf(i + 1), ExerciseScreens.text(node, R.id.iv_mission_level_count));
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, node.findViewById(R.id.iv_mission_level_count).getVisibility());
        }
        ViewGroup parts = map.findViewById(R.id.ll_json_map);
        assertEquals(2, parts.getChildCount());
    }

    @Test
    public void theVideoExplainedModuleOpensTheMapOfItsUnitDownloadedByTheUpdateService() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        AppPreferences.setIntValue("42show_upgrade_smooth_vip_for_math_exercise_dialog", 1);
        View home = screens.open("exerciseSecondaryHomePage", null);
        ViewGroup modules = home.findViewById(R.id.module_layout);
        // After the member's badge: the basic practice, the video lessons, the videos explained.
        assertEquals("视频讲解 边看边练", ExerciseScreens.text(modules.getChildAt(3), R.id.sub_title));

        View map = screens.tap(modules.getChildAt(3).findViewById(R.id.img_item));
        assertEquals("ExerciseMapFragment", screens.topFragment().getClass().getSimpleName());
        assertEquals("视频讲解 时、分、秒", ExerciseScreens.text(map, R.id.tv_exercise_map_title));
        assertTrue(map.findViewWithTag(ExerciseMapBuilder.buildLevelTag("1201")).isShown());
    }

    @Test
    public void theUnitListTellsOfAChangedTextbookOnlyWhenOneIsPicked() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        View units = screens.open("exerciseUnitList", null);
        assertEquals("人教版 三年级上册", ExerciseScreens.text(units, R.id.tv_exercise_select_book));
        assertFalse(toastSaid("已更换教材"));

        View books = screens.tap(units.findViewById(R.id.rl_exercise_select_book));
        ListView list = books.findViewById(R.id.lv_exercise_book_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ExerciseScreens.settle();
        assertTrue(toastSaid("已更换教材"));
    }

    private static boolean toastSaid(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView().findViewById(com.solsabex.framework.R.id.toast_message);
            if (text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
