/*
 * Runs MemberPaymentFragment against the Ping++ PaymentActivity under Robolectric. A user is
 * logged in and a host screen is shown. The fragment gets arguments for product, channel, product
 * name and VIP type. The pay screen is started with an empty charge, and its result is fed back
 * through onActivityResult. The test then expects a result screen reading failure and, once the
 * fragment finishes, a single onPayFail. The second test checks that closing NewMemberBuyDialog
 * reports only onCancel.
 */
package com.cyvorio.rc.commons.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.pingplusplus.android.PaymentActivity;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class MemberPaymentFragmentTest {

    @Test
    public void thePayScreenAnswersUnpaidSoTheMembershipIsNotBought() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BasicUserInfo user = new BasicUserInfo();
        user.userId = "42";
        ((BaseApp) RuntimeEnvironment.getApplication()).onLogin(activity, user);
        BaseUIFragment<?> screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();

        MemberPaymentFragment payment = BaseUIFragment.newFragment(activity, MemberPaymentFragment.class);
        Bundle args = new Bundle();
        args.putString("productID", "p1");
        args.putString("payment_channel", "wx");
        args.putString("payment_exchange_product_name", "会员");
        args.putInt("payment_for_smooth_vip_type", 1);
        // Arguments are set before the fragment is shown; Android does not allow them to change
        // once the fragment is added.
        payment.setArguments(args);
        final List<String> outcomes = new ArrayList<>();
        // Each outcome is logged, so the final check shows which callback fired and that only one
        // did.
        payment.setOnPayCallBackListener(new MemberPaymentFragment.OnPayCallBackListener() {
            @Override
            public void onPaySuccess() {
                outcomes.add("paid");
            }

            @Override
            public void onPayFail() {
                outcomes.add("unpaid");
            }
        });
        screen.showFragment(payment);
        shadowOf(Looper.getMainLooper()).idle();

        // The real pay screen is started with an empty charge JSON. Whatever result code and
        // intent it leaves behind are relayed unchanged, and the test expects them to count as a
        // failed payment.
        ShadowActivity payScreen = shadowOf(Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", "{}")).setup().get());
        // Delivers the pay screen's result straight to the fragment, as if that screen had just
        // returned.
        payment.onActivityResult(1, payScreen.getResultCode(), payScreen.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The result fragment is now on top and must read 支付失败.
        assertTrue(activity.getTopFragment() instanceof MemberPaymentResultFragmentNew);
        TextView result = activity.getTopFragment().getView().findViewById(R.id.tv_pay_result);
        assertEquals("支付失败", result.getText().toString());

        // The listener is checked only after finish, by which point exactly one outcome, unpaid,
        // has been reported.
        payment.finish();
        assertEquals("[unpaid]", outcomes.toString());
    }

    @Test
    public void theSaleDialogTellsItsHostWhenClosed() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BaseUIFragment<?> screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();

        NewMemberBuyDialog dialog = FrameDialog.createCenterDialog(activity, NewMemberBuyDialog.class, 0);
        // An empty argument bundle is enough for this dialog to be shown.
        dialog.setArguments(new Bundle());
        final List<String> outcomes = new ArrayList<>();
        dialog.setOptsListener(new NewMemberBuyDialog.MemberDialogOptsListener() {
            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onExperienceCardUsed() {
                outcomes.add("card");
            }

            @Override
            public void onPaySuccess() {
                outcomes.add("paid");
            }

            @Override
            public void onBuyCurrent() {
                outcomes.add("current");
            }
        });
        dialog.show(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The close icon reports onCancel alone and none of the purchase callbacks.
        dialog.getView().findViewById(R.id.iv_close_icon).performClick();
        assertEquals("[cancel]", outcomes.toString());
    }
}
