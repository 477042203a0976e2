/*
 * Drives the app's dialogs and one page fragment on a NavigateActivity under Robolectric. Each
 * callback is logged in the calls list, and the list's toString is compared, so both the callbacks
 * fired and their order are checked. setUp shows an empty BaseUIFragment as the host screen.
 * FrameDialog-based dialogs are shown on that screen, and the main looper is idled so fragment
 * work finishes before views are looked up. Plain Android dialogs are shown directly and their
 * views are found on the dialog itself.
 */
package com.cyvorio.rc.commons.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardExchangeDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseConfirmDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseSuccessDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DialogsTest {

    /**
     * The host activity, rebuilt for every test in setUp.
     */
    private NavigateActivity activity;
    /**
     * The empty screen that FrameDialogs are shown on and that the VIP page is opened from.
     */
    private BaseUIFragment<?> screen;
    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * log.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        // Idling completes the pending fragment transaction so the screen is in place before any
        // test shows a dialog on it.
        idle();
    }

    /**
     * Runs every task queued so far on the main looper; fragment transactions and dismissals take
     * effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After the idle, getView returns the dialog's inflated layout.
     */
    private void show(FrameDialog dialog) {
        dialog.show(screen);
        idle();
    }

    @Test
    public void builtDialogTellsConfirmAndCancelAndClosesOnEither() {
        // The builder places the subtitle in tvContent, as the first assertion shows.
        Dialog dialog = new CommonDialogBuilderImp().with(activity).setIcon(R.drawable.ic_selected_reading_dialog)
                .setTitle("当前非Wi-Fi环境").setSubTitle("资源大小（2M）").setButtons("确认", "取消",
                        new CommonDialog.TwoButtonClickListener() {
                            @Override
                            public void onConfirm() {
                                calls.add("confirm");
                            }

                            @Override
                            public void onCancel() {
                                calls.add("cancel");
                            }
                        }).setCancelable(false).build();
        // Shown as a plain Android dialog, not through the host screen, so only one idle is
        // needed.
        dialog.show();
        idle();
        assertEquals("资源大小（2M）", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirm reports back and also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // The same dialog is shown again after dismissal to check that cancel both reports back
        // and closes it.
        dialog.show();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("[confirm, cancel]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionSettingDialogShowsAndHandsItsButtonsToOnClick() {
        // Both buttons must reach this single onClick override, which tells them apart by view id.
        PermissionSettingDialog dialog = new PermissionSettingDialog(activity) {
            @Override
            public void onClick(View view) {
                calls.add(view.getId() == R.id.dialog_common_confirm ? "confirm" : "cancel");
            }
        };
        dialog.show();
        dialog.findViewById(R.id.dialog_common_confirm).performClick();
        dialog.findViewById(R.id.dialog_common_cancel).performClick();
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void confirmAndCancelCallBackWithTheirButtonAndAnEmptyButtonIsHidden() {
        final List<FrameDialog> dialogs = new ArrayList<>();
        // The arguments go title, confirm text, cancel text, then message. The empty title hides
        // the title view.
        com.cyvorio.rc.commons.xutils.CommonDialog dialog = CommonDialogUtils.createCommonDialog(activity, "", "更新",
                "取消", "需要更新题库模板", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog d, int buttonIndex) {
                        dialogs.add(d);
                        calls.add("button " + buttonIndex);
                    }
                });
        show(dialog);

        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.dialog_common_title).getVisibility());
        assertEquals("需要更新题库模板", ((TextView) root.findViewById(R.id.dialog_common_content)).getText().toString());
        root.findViewById(R.id.dialog_common_confirm).performClick();
        root.findViewById(R.id.dialog_common_cancel).performClick();
        // Confirm reports index 0 and cancel index 1; the dialog also passes itself back to the
        // listener.
        assertEquals("[button 0, button 1]", calls.toString());
        assertSame(dialog, dialogs.get(0));
    }

    @Test
    public void landDialogTakesTheMessageBeforeTheButtons() {
        // Here the message comes before the button texts, the reverse of createCommonDialog. The
        // empty cancel text hides the cancel button.
        LandCommonDialog dialog = CommonDialogUtils.createLandDialog(activity, "确认退出?", "退出课程下次进入可继续做答",
                "确定", "", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog d, int index) {
                        calls.add("button " + index);
                    }
                });
        show(dialog);
        View root = dialog.getView();
        assertEquals("退出课程下次进入可继续做答",
                ((TextView) root.findViewById(R.id.dialog_common_content)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.dialog_common_cancel).getVisibility());
        root.findViewById(R.id.dialog_common_confirm).performClick();
        assertEquals("[button 0]", calls.toString());
    }

    @Test
    public void upgradeGoesToTheListenerAndCloseOnlyCloses() {
        SmoothVipUpgradeDialog dialog = FrameDialog.createCenterDialog(activity, SmoothVipUpgradeDialog.class, 0);
        dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
            @Override
            public void onUpgradeClick() {
                calls.add("upgrade");
            }
        });
        show(dialog);
        dialog.getView().findViewById(R.id.tv_upgrade).performClick();
        assertEquals("[upgrade]", calls.toString());
        // Tapping upgrade only notifies the listener, so the dialog stays on top.
        assertSame(dialog, activity.getTopFragment());

        // The close icon dismisses without any callback. The idle lets the removal finish so the
        // top fragment can change.
        dialog.getView().findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals("[upgrade]", calls.toString());
        assertNotSame(dialog, activity.getTopFragment());
    }

    @Test
    public void exchangeSuccessShowsTheProductAndHandsOnTheConfirm() {
        StudyCardUseSuccessDialog dialog = FrameDialog.createCenterDialog(activity, StudyCardUseSuccessDialog.class, 0);
        dialog.setData("数学思维地图包", new StudyCardUseSuccessDialog.OnViewClickListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        show(dialog);
        assertEquals("数学思维地图包",
                ((TextView) dialog.getView().findViewById(R.id.tv_product_info)).getText().toString());
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("[confirm]", calls.toString());
    }

    @Test
    public void exchangeAsksToConfirmTheCardsItWasGiven() {
        StudyCardExchangeDialog dialog = FrameDialog.createBottomDialog(activity, StudyCardExchangeDialog.class, 0);
        // The confirm listener given here belongs to the confirm dialog that the exchange button
        // opens. The first value, "3", shows up as the card count.
        dialog.setData("3", "2", "4", "数学思维地图包", false, new StudyCardUseConfirmDialog.OnViewClickListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        show(dialog);
        dialog.getView().findViewById(R.id.to_exchange).performClick();
        idle();
        // After idling, the confirm dialog is the top fragment; it shows the count with the 张
        // suffix, so "3" becomes "3张".
        View confirm = activity.getTopFragment().getView();
        assertEquals("3张", ((TextView) confirm.findViewById(R.id.tv_study_card_num)).getText().toString());
        confirm.findViewById(R.id.rl_confirm_use).performClick();
        assertEquals("[confirm]", calls.toString());
    }

    @Test
    public void vipIntroduceHandsBothButtonsToItsListener() {
        VipIntroducePageFragment page = BaseUIFragment.newFragment(activity, VipIntroducePageFragment.class);
        page.setPageChannelId("3.1");
        page.setVipIntroducePageDialogBtnListener(new VipIntroducePageFragment.VipIntroducePageDialogBtnListener() {
            @Override
            public void onMemberBtnClick() {
                calls.add("member");
            }

            @Override
            public void onPayBtnClick() {
                calls.add("pay");
            }
        });
        // The page is opened from the host screen, not as a dialog. It is still shown after both
        // taps, so neither button closes it.
        screen.showFragment(page);
        idle();
        page.getView().findViewById(R.id.tv_member).performClick();
        page.getView().findViewById(R.id.tv_pay).performClick();
        assertEquals("[member, pay]", calls.toString());
        assertTrue(page.isShown());
    }
}
