/*
 * Checks that releaseAll leaves the bus's LocalPlayer with a released MediaPlayer. The bus keeps
 * its work on a private HandlerThread, so the test reaches that thread and the player through
 * reflection. It idles the thread's looper after pause, then joins the thread after releaseAll
 * before reading the MediaPlayer's shadow state.
 */
package com.solsabex.framework.service.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.HandlerThread;

import com.solsabex.framework.audio.player.LocalPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayerBusServiceImplTest {

    /**
     * getDeclaredField looks only at the owner's exact class, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** As a screen's audio helper lets go of the bus: pause, then releaseAll. */
    @Test
    public void releaseAllFreesThePlayersMediaPlayer() throws Exception {
        PlayerBusServiceImpl bus = new PlayerBusServiceImpl();
        bus.pause();
        HandlerThread thread = (HandlerThread) field(bus, "thread");
        // Runs the pause queued on the bus thread before the player is read.
        shadowOf(thread.getLooper()).idle();
        LocalPlayer player = (LocalPlayer) field(bus, "player");

        bus.releaseAll();
        // Waits up to five seconds for the thread. join returns after the timeout either way, so
        // the state check still runs.
        thread.join(5000);

        MediaPlayer mediaPlayer = (MediaPlayer) field(player, "mediaPlayer");
        // END is the shadow state that MediaPlayer.release leaves.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }
}
