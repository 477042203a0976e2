/*
 * Checks NetworkHelpers against the active network set on Robolectric's ConnectivityManager
 * shadow, switching within one test between connected Wi-Fi, connected mobile and disconnected
 * Wi-Fi.
 */
package com.solsabex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NetworkHelpersTest {

    @Test
    public void theActiveNetworkDecidesTheType() {
        Context context = BaseApp.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi gives type 2 and is not counted as mobile.
        assertEquals(2, NetworkHelpers.getNetworkType(context));
        assertFalse(NetworkHelpers.isMobileNetwork(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A connected mobile network counts as mobile connected.
        assertTrue(NetworkHelpers.isMobileConnected(context));

        // The type is still Wi-Fi, but the network is disconnected, so it counts as unavailable
        // and gives type 0: the connection state decides before the type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkHelpers.isNetworkAvailable(context));
        assertEquals(0, NetworkHelpers.getNetworkType(context));
    }
}
