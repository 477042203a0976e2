/*
 * Opens the course store tab signed in, or browsing without an account, and reads what it shows
 * through its adapters. The helpers currentPage and shownCourses find the ViewPager's current
 * subject fragment and list its RecyclerView's course titles in order, and texts collects visible
 * text from a view tree. Other tests check the grade dialog's arrow and selection callback. The
 * last one follows a purchase from the course's web page through the hybrid charge command to the
 * unpaid result page and its toast.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;


import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.ParentSwitchCourseHomeAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.SelectCourseItemAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course.CourseInfo;
import cn.cyvorio.androidaiclass.selectingCourse.dialog.ChooseGradeDialog;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The course store tab of the main tabs, signed in, against the backend stand-in's records
 * (pay/live/post-redirect): the grade's new courses, a subject's own, a course's page and its
 * purchase, which the payment stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseStoreTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Waits up to 10 seconds for the recommended tab's text, so the store's first page has loaded
     * before any list is read.
     */
    private void openStore() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_first");
        assertNotNull(app.waitFor("推荐", 10000));
    }

    @Test
    public void theStoreListsTheGradesNewCoursesAndEachSubjectTabOnlyItsOwn() throws Exception {
        openStore();
        // Order matters: the list's toString must match the adapter's order exactly.
        assertEquals("[三年级数学思维秋季班, 三年级英语秋季班]", shownCourses().toString());
        app.tap("数学");
        assertEquals("[三年级数学思维秋季班]", shownCourses().toString());
        app.tap("英语");
        assertEquals("[三年级英语秋季班]", shownCourses().toString());
    }

    @Test
    public void browsingWithoutSignInTheStoreListsNoCoursesAndASubjectTabSaysMoreAreComing() throws Exception {
        app.launch();
        // Without an account, the left button leads to browsing; the two consent screens each need
        // their own agree tap.
        app.tap("tv_left_btn");
        app.tap("tv_agree");
        app.tap("tv_agree");
        assertEquals("[]", shownCourses().toString());
        app.tap("数学");
        assertEquals("[]", shownCourses().toString());
        assertTrue(texts(currentPage()).contains("更多好课，即将上架"));
    }

    @Test
    public void aGradePickedInTheGradeDialogTurnsTheArrowBackDown() throws Exception {
        openStore();
        app.tap("三年级");
        app.tap("tv_grade_2");
        ImageView arrow = app.getActivity().findViewById(R.id.image_arrow_grade);
        // The shadow records which resource id created the drawable, so this checks the arrow was
        // set back to the down icon.
        assertEquals(R.drawable.course_arrow_down_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFullScreenGradePickerMarksTheCurrentGradeAndReportsTheTappedOne() throws Exception {
        openStore();
        // Built directly, not through the store's grade tap, so that setGradeName and the listener
        // can be set before show.
        ChooseGradeDialog dialog = FrameDialog.createCenterDialog(app.getActivity(), ChooseGradeDialog.class, 0);
        final List<String> picked = new ArrayList<>();
        dialog.setGradeName("三年级");
        dialog.setOnFinishListener(new ChooseGradeDialog.OnFinishListener() {
            @Override
            public void onGradeSelected(int gradeInt, String gradeStr) {
                // The grade number and name are joined, so tapping tv_grade_4 records "4四年级".
                picked.add(gradeInt + gradeStr);
            }
        });
        dialog.show(null);
        app.settle();
        assertTrue(app.findView("tv_grade_3").isSelected());
        app.tap("tv_grade_4");
        assertEquals("[4四年级]", picked.toString());
    }

    /**
     * A visible TextView gives its text; anything else gives its children's texts joined by
     * spaces, and a hidden TextView gives nothing. Only a TextView's own visibility is checked,
     * not its parents'.
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return texts.toString();
    }

    @Test
    public void aCourseBoughtFromItsPageIsAnsweredUnpaidAndTheFailPageShown() throws Exception {
        openStore();
        NavigateActivity main = (NavigateActivity) app.getActivity();
        app.tap("三年级数学思维秋季班");

        WebFragment page = (WebFragment) main.getTopFragment();
        // mWebView is read as a field, and the shadow gives the last URL loaded into it.
        Uri course = Uri.parse(shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("/h5/course/3101.html", course.getPath());
        // The page's buy button, as h5/course/3101.html builds it.
        String site = course.getScheme() + "://" + course.getAuthority();
        // Each nested URL is encoded so that its ":", "/" and "?" do not break the outer command's
        // query.
        app.tap("hybird://method/createChargeObj?productId=3101&orderId=70001&payChannel=alipay"
                + "&chargePath=" + Uri.encode(site + "/pay/live/charge")
                + "&successPage=" + Uri.encode(site + "/h5/course/paid.html")
                + "&failPage=" + Uri.encode(site + "/h5/course/unpaid.html"));

        // The order's charge (pay/live/charge, order 70001) goes to the payment screen, whose
        // answer comes back to the course page.
        assertTrue(new String(Files.readAllBytes(Paths.get("target/backend-requests.log")), StandardCharsets.UTF_8)
                .contains("/pay/live/charge"));
        // The payment screen's answer must come back to the same main activity and not to a new
        // one.
        assertSame(main, app.getActivity());
        WebFragment result = (WebFragment) main.getTopFragment();
        assertEquals("/h5/course/unpaid.html", Uri.parse(shadowOf(result.mWebView).getLastLoadedUrl()).getPath());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.solsabex.framework.R.id.toast_message);
        assertEquals("支付失败,请重新支付", toast.getText().toString());
    }

    /** The view of the store's current subject page. */
    private View currentPage() {
        ViewPager pager = app.getActivity().findViewById(R.id.pager);
        // The pager's adapter gives the fragment of the current item, and its view is the page
        // shown.
        return ((ParentSwitchCourseHomeAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The titles of the courses that the store's current subject page lists. */
    private List<String> shownCourses() {
        List<String> titles = new ArrayList<>();
        // The adapter's data are read directly, so this lists every course the page holds,
        // including any not yet scrolled into view.
        for (CourseInfo course : ((SelectCourseItemAdapter) ((RecyclerView) currentPage().findViewById(R.id.recycleView)).getAdapter()).getData()) {
            titles.add(course.title);
        }
        return titles;
    }
}
