/*
 * Checks with Robolectric that the app's resources work from a plain Activity: one layout inflates
 * with its Material tab bar and ViewPager, and drawables looked up by fixed numeric ids exist.
 */
package cn.cyvorio.androidaiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appLayoutInflatesMaterialWidgetsUnderTheAppTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's theme supplies the attributes that the Material widgets need; with a null
        // parent the root gets no layout params.
        View view = View.inflate(activity, R.layout.parent_fragment_switch_course_home, null);

        TabLayout indicator = view.findViewById(R.id.indicator);
        assertTrue(view.findViewById(R.id.pager) instanceof ViewPager);
        // Adding two tabs and selecting the second shows that the TabLayout works and does not
        // only inflate.
        indicator.addTab(indicator.newTab().setText("1"));
        indicator.addTab(indicator.newTab().setText("2"));
        indicator.getTabAt(1).select();
        assertEquals(1, indicator.getSelectedTabPosition());
    }

    /** The photo check's tip texts name their icons by numeric drawable ids, which keep those values. */
    @Test
    public void drawablesNamedByNumberInTipTextsResolve() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An id that resolves to no drawable throws Resources.NotFoundException, and a width above
        // zero shows the drawable has a real size.
        assertTrue(activity.getResources().getDrawable(2131233012).getIntrinsicWidth() > 0);
        assertTrue(activity.getResources().getDrawable(2131232344).getIntrinsicWidth() > 0);
    }
}
