package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CommonDialogUtilsTest {

    @Test
    public void confirmAndCancelCallBackWithTheirButtonAndAnEmptyButtonIsHidden() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BaseUIFragment<?> screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> clicks = new ArrayList<>();
        final List<FrameDialog> dialogs = new ArrayList<>();
        CommonDialog dialog = CommonDialogUtils.createCommonDialog(activity, "", "更新", "取消", "需要更新题库模板",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog d, int buttonIndex) {
                        dialogs.add(d);
                        clicks.add(buttonIndex);
                    }
                });
        dialog.show(screen);
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.dialog_common_title).getVisibility());
        assertEquals("需要更新题库模板", ((TextView) root.findViewById(R.id.dialog_common_content)).getText().toString());
        root.findViewById(R.id.dialog_common_confirm).performClick();
        root.findViewById(R.id.dialog_common_cancel).performClick();
        assertEquals(2, clicks.size());
        assertEquals(0, (int) clicks.get(0));
        assertEquals(1, (int) clicks.get(1));
        assertSame(dialog, dialogs.get(0));
    }
}
