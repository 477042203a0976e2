/*
 * Routes actions and scene openings through ModuleManagerImpl by module id, with one
 * BaseUIFragment shown in a NavigateActivity as the starting screen. Only WebModule is registered.
 * Calls for any other id, such as "arena", are expected to do nothing or return null rather than
 * throw. Fragment changes run on the main looper, so the test idles it before reading the top
 * fragment.
 */
package com.cyvorio.rc.commons.services.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ModuleManagerImplTest {

    /** Knows one scene, "web", and handles the action "hybird" itself, as the app's root module does. */
    static class WebModule extends Module {
        /**
         * Holds the url from the last "hybird" action and stays null until one arrives.
         */
        String handled;

        @Override
        protected String findClassName(String sceneId) {
            // Every scene id except "web" maps to no class, which is why openFragment returns null
            // for "nowhere".
            return "web".equals(sceneId) ? BaseUIFragment.class.getName() : null;
        }

        @Override
        public void runAction(BaseUIFragment fragment, String actionName, Bundle bundle) {
            // The base module's handling runs first, for every action, before the url is recorded.
            super.runAction(fragment, actionName, bundle);
            if ("hybird".equals(actionName)) {
                handled = bundle.getString("url");
            }
        }
    }

    @Test
    public void anActionGoesToTheModuleOfItsIdAndAnUnknownSceneOpensNothing() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BaseUIFragment<?> screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        ModuleManager manager = new ModuleManagerImpl();
        WebModule module = new WebModule();
        manager.registerModule("module_id_cyvorio_main", module);
        Bundle bundle = new Bundle();
        bundle.putString("url", "hybird://method/openBrowser");

        manager.runModuleAction(screen, "module_id_cyvorio_main", "hybird", bundle);
        // No module is registered as "arena". The call must not throw, and it must leave the
        // screen on top.
        manager.runModuleAction(screen, "arena", "hybird", new Bundle());
        assertEquals("hybird://method/openBrowser", module.handled);
        assertSame(screen, activity.getTopFragment());

        Bundle web = new Bundle();
        web.putString("weburl", "http://localhost/a");
        // The bundle is expected to become the new fragment's arguments, and the fragment is
        // expected to be on top once the looper runs.
        BaseUIFragment<?> opened = manager.openFragment(screen, "module_id_cyvorio_main", "web", web);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(opened, activity.getTopFragment());
        assertEquals("http://localhost/a", opened.getArguments().getString("weburl"));
        // Both failing lookups return null without disturbing the fragment already opened, which
        // is still added afterwards.
        assertNull(manager.openFragment(screen, "module_id_cyvorio_main", "nowhere", null));
        assertNull(manager.openFragment(screen, "arena", "web", null));
        assertTrue(opened.isAdded());
    }
}
