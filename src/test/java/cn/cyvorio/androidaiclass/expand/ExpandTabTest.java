package cn.cyvorio.androidaiclass.expand;

import static org.junit.Assert.assertEquals;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.expand.exercise.ExerciseEnterFragment;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.ShootAndCorrectFragment;

import com.example.rapid.arena.MainArenaFragment;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The expand tab, which the server's config shows, and its entries, from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpandTabTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    private Class<?> topScreen() {
        return ((NavigateActivity) app.getActivity()).getTopFragment().getClass();
    }

    @Test
    public void theConfigShowsTheTabAndItsEntriesOpenTheArenaThePhotoCheckAndTheExercises() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four");
        app.tap("rl_susuan");
        assertEquals(MainArenaFragment.class, topScreen());
        // The back key first takes the PK tab's guide away, over the arena still.
        app.tap("back");
        assertEquals(MainArenaFragment.class, topScreen());
        // Each entry's page covers the tab; the back key leads back to it.
        app.tap("back");
        app.tap("tv_ocr");
        assertEquals(ShootAndCorrectFragment.class, topScreen());
        app.tap("back");
        app.tap("tv_exercise");
        assertEquals(ExerciseEnterFragment.class, topScreen());
    }
}
