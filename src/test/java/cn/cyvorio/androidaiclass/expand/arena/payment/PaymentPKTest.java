/*
 * Signs in, opens the arena through the hybrid command, taps its diamond and checks the PK
 * purchase page: the product list's adapter, the remaining-days label and the renewal button. Each
 * test gets its own StartApp, and the @After method closes it after every test.
 */
package cn.cyvorio.androidaiclass.expand.arena.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.expand.arena.bean.OnlinePaymentPKInfo;

import com.cyvorio.rc.commons.xutils.WebUtils;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The arena's weapons library (the PK purchase page, scene "paymentPKFragment"), opened from the
 * arena's PK page in the signed-in app, with the products of arena/vip/red-diamond.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentPKTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theArenasDiamondOpensTheWeaponsLibraryWithItsProductsAndTheDaysLeft() throws Exception {
        app.launch();
        app.signIn();
        NavigateActivity main = (NavigateActivity) app.getActivity();
        // Opens the arena the way a web page's hybrid link would, with the current top fragment as
        // host, so the test needs no path through the tabs; settle then lets that navigation
        // finish before the diamond is tapped.
        WebUtils.openHybridInMain((BaseUIFragment<?>) main.getTopFragment(), "hybird://method/openRapidExerciseHomework");
        app.settle();
        app.tap("pk_arena_diamond");

        // The cast also acts as a check: if the tap opened another page, the test fails here with
        // a ClassCastException.
        PaymentPKFragment library = (PaymentPKFragment) main.getTopFragment();
        ListView products = library.getView().findViewById(R.id.lv_pk_payment);
        // The adapter must hold exactly two products, and the first one's title must match the
        // expected text.
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("高级武器库30天", ((OnlinePaymentPKInfo.PaymentPKItemInfo) products.getAdapter().getItem(0)).title);
        assertEquals("剩余 12 天", ((TextView) library.getView().findViewById(R.id.tv_upgrade)).getText().toString());
        assertNotNull(app.findView("立即续期"));
    }
}
