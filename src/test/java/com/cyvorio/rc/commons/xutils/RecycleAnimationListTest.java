/*
 * Checks RecycleAnimationList, which steps an ImageView through drawable resources on the main
 * looper at a fixed interval, and its static helpers that build an AnimationDrawable from the
 * resources and recycle its bitmaps. Robolectric's paused main looper lets idleFor move the clock
 * exactly one interval at a time. recycle() ends the cycle and clears the view's drawable.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvorio.rc.commons.R;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class RecycleAnimationListTest {

    /**
     * Two frames, so with a 50 ms interval the view shows good, pass, good at 0, 50 and 100 ms.
     */
    private static final int[] FRAMES = {R.drawable.icon_voice_score_good, R.drawable.icon_voice_score_pass};

    @Test
    public void framesShowInTurnAndStopWhenRecycled() {
        ImageView view = new ImageView(BaseApp.getAppContext());
        RecycleAnimationList animation = new RecycleAnimationList(view, FRAMES, 50, false);
        animation.start();
        // start() sets the first frame at once, before any looper time passes.
        assertEquals(R.drawable.icon_voice_score_good, shadowOf(view.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(R.drawable.icon_voice_score_pass, shadowOf(view.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After the last frame the first one comes back, so the frames loop.
        assertEquals(R.drawable.icon_voice_score_good, shadowOf(view.getDrawable()).getCreatedFromResId());

        animation.recycle();
        // Idling four intervals after recycle shows that no frame is set again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(view.getDrawable());
    }

    @Test
    public void aBuiltAnimationOwnsItsFramesAndGivesThemBack() {
        // The 63 passed here is each frame's duration, read back for frame 1 with getDuration.
        // true makes the animation one-shot.
        AnimationDrawable drawable = RecycleAnimationList.createAnimation(FRAMES, 63, true);
        assertEquals(2, drawable.getNumberOfFrames());
        assertTrue(drawable.isOneShot());
        assertEquals(63, drawable.getDuration(1));

        RecycleAnimationList.recycleFrames(drawable);
        // Frame 0 is a BitmapDrawable whose bitmap has been recycled.
        assertTrue(((BitmapDrawable) drawable.getFrame(0)).getBitmap().isRecycled());
        // the same image from the resources is not touched
        assertFalse(((BitmapDrawable) BaseApp.getAppContext().getDrawable(FRAMES[0])).getBitmap().isRecycled());
        // A null drawable is accepted without throwing.
        RecycleAnimationList.recycleFrames(null);
    }
}
