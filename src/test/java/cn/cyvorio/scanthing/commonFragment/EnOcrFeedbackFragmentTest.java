package cn.cyvorio.scanthing.commonFragment;

import static cn.cyvorio.scanthing.ScanTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.ScanTestHost;

import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback page on a wrongly checked English answer: the problems come from the backend, and
 * one chosen is sent with the answer's image and box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EnOcrFeedbackFragmentTest {

    /**
     * A new host is made in each test, and tearDown closes it to undo its process-wide settings.
     */
    private ScanTestHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aChosenProblemIsSentAndThePageCloses() throws Exception {
        host = new ScanTestHost();
        EnOcrFeedbackFragment page = BaseUIFragment.newFragment(host.activity, EnOcrFeedbackFragment.class);
        Bundle args = new Bundle();
        args.putString("img_id", "7");
        // The box is passed as a string of four fractions of the picture, as x, y, width and
        // height.
        args.putString("point_str", "[0.1,0.4,0.5,0.2]");
        args.putString("homework_id", "12");
        page.setArguments(args);
        final List<String> finished = new ArrayList<>();
        page.setOnFinishListener(new EnOcrFeedbackFragment.OnFinishListener() {
            @Override
            public void onFinish() {
                finished.add("sent");
            }
        });
        host.screen.showFragment(page);
        ScanTestHost.idle();
        final RecyclerView problems = page.getView().findViewById(R.id.id_feedback_problem);
        // The rows arrive asynchronously from the backend, so the test waits until the adapter
        // holds all three.
        waitFor(new ScanTestHost.Condition() {
            public boolean holds() {
                return problems.getAdapter().getItemCount() == 3;
            }
        });
        TextView submit = ((BoxTitleBar) page.getUIFragmentHelper().getTitleBar()).getFatherMenuTextView();
        // Submitting stays disabled while no problem is chosen.
        assertFalse(submit.isEnabled());

        // Width and height specs of 0 are UNSPECIFIED. The fixed 480×800 layout then makes the
        // RecyclerView create row views that getChildAt can reach.
        problems.measure(0, 0);
        problems.layout(0, 0, 480, 800);
        assertEquals("答案判错了", ((TextView) problems.getChildAt(1).findViewById(R.id.id_feedback_content)).getText().toString());
        problems.getChildAt(1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The listener fires only after the request is sent, so the test waits for it rather than
        // checking right after the click.
        waitFor(new ScanTestHost.Condition() {
            public boolean holds() {
                return !finished.isEmpty();
            }
        });
    }
}
