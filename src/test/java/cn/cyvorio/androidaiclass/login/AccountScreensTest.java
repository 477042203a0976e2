/*
 * Drives the sign-in, registration, binding, password and deletion screens through StartApp taps
 * and checks which fragment ends on top and which toast was shown. Every code check uses the same
 * pair: 135790 must be refused with the wrong-code toast and 246810 accepted. Only the test that
 * changes the password reads stored state, the preference and the user table, to see how the
 * password is kept. The two helpers chain: registerAndBind must run first so that pickARoleFor
 * finds the role page.
 */
package cn.cyvorio.androidaiclass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.base.MainFragment;
import cn.cyvorio.androidaiclass.login.parentForgetPwd.ParentSetForgetPasswordFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.userHomepage.DestroyAccountAuthFragment;
import cn.cyvorio.androidaiclass.userHomepage.SecurityFragment;
import cn.cyvorio.androidaiclass.utils.DesEncryptUtil;

import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The account screens from the start, on the shipped data: the consent page's text, the forgotten
 * password, a new account's grade and role, the registration, the new account's binding of a pupil
 * (by the pupil's password, or directly where its number has one), and the change of password and
 * the account's deletion from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountScreensTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Compares classes, not instances, so it only tells which kind of screen is on top of the
     * NavigateActivity's stack.
     */
    private Class<?> topScreen() {
        return ((NavigateActivity) app.getActivity()).getTopFragment().getClass();
    }

    /** The text of the last toast that the app's ToastUtils showed (in its own view). */
    private static String appToast() {
        // Reads the text from the toast's own view by the framework's toast_message id, so it only
        // fits toasts whose custom view holds that id; other tests use
        // ShadowToast.getTextOfLatestToast instead.
        View toast = ShadowToast.getLatestToast().getView();
        return ((TextView) toast.findViewById(com.solsabex.framework.R.id.toast_message)).getText().toString();
    }

    @Test
    public void theConsentPageShowsThePrivacyPolicyOfTheBackend() throws Exception {
        app.launch();
        WebView page = (WebView) app.findView("content_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The expected URL is "http" plus the api_host string resource plus the policy path, so it
        // follows whatever that resource holds.
        assertEquals("http" + app.getActivity().getString(R.string.api_host)
                + "/web4activity/feed_agreement/aiclass-privacy-20220112.html", url);
        // Fetches the page for real over URLConnection, and try-with-resources closes the stream;
        // the check passes only if the served page contains the policy heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隐私政策"));
        }
    }

    @Test
    public void theForgottenPasswordRefusesAWrongCodeAndEndsSignedIn() throws Exception {
        app.launch();
        app.tap("tv_right_btn");
        app.tap("tv_agree");
        app.tap("tv_other_login");
        app.tap("忘记密码");
        app.tap("et_phone_number=13800000000");
        app.tap("confirm_submit_btn");

        // The first code, 135790, must be refused and leave the flow on the same step, so the next
        // tap retypes the code.
        app.tap("et_sms_number=135790");
        app.tap("confirm_submit_btn");
        assertEquals("验证码错误，请重新输入", appToast());

        app.tap("et_sms_number=246810");
        app.tap("confirm_submit_btn");
        assertEquals(ParentSetForgetPasswordFragment.class, topScreen());
        app.tap("first_password=abc456");
        app.tap("again_password=abc456");
        app.tap("confirm_submit_btn");
        assertEquals(MainFragment.class, topScreen());
    }

    @Test
    public void theForgottenPasswordsNumberShowsItsClearButtonOnceTyped() throws Exception {
        app.launch();
        // The varargs form of tap runs the taps in order, the same as separate calls.
        app.tap("tv_right_btn", "tv_agree", "tv_other_login", "忘记密码", "et_phone_number=13800000000");
        View page = ((NavigateActivity) app.getActivity()).getTopFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_clear_num).getVisibility());
    }

    @Test
    public void theChangeOfPasswordRefusesAWrongCodeAndEndsOnTheAccountPage() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_third", "iv_parent_setting", "账号安全", "修改密码", "tv_sms_status",
                "et_sms_number=135790", "tv_confirm");
        assertEquals("验证码错误，请重新输入", appToast());

        app.tap("et_sms_number=246810");
        app.tap("tv_confirm");
        assertEquals(ModifyPwdFragment.class, topScreen());
        // The [1] and [2] suffixes pick the first and second of the fields that share the id
        // edit_text_edt.
        app.tap("edit_text_edt[1]=abc12345");
        app.tap("edit_text_edt[2]=abc12345");
        app.tap("tv_confirm");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SecurityFragment.class, topScreen());
        // The new password is kept as the sign-in keeps it, encrypted, not in plain text.
        String kept = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes("abc12345")));
        assertEquals(kept, AppPreferences.getStringValue("preference_mobile_psw"));
        // The login service is looked up by its service name through the activity, and its
        // signed-in user's id selects the row in UserTable.
        UserItem user = ((LoginService) app.getActivity().getSystemService("com.knownbox.wb.teacher_login_service")).getLoginUser();
        assertEquals(kept, DataBaseManager.getInstance().getTable(UserTable.class).getUserById(user.userId).password);
    }

    @Test
    public void aNewAccountChoosesItsGradeAndRoleAndReachesTheMainTabs() throws Exception {
        app.launch();
        app.tap("tv_right_btn", "tv_agree", "tv_other_login", "et_phone_number=13900000000",
                "et_password=abc123", "tv_agreement", "login_submit_btn");
        // A number with no account lands on the profile page, not on the main tabs.
        assertEquals(CreateStudyProfileFragment.class, topScreen());
        app.tap("edit_text_edt=小红");
        app.tap("女");
        // A name and a gender alone keep the next step disabled; only picking the grade enables
        // it.
        assertTrue(!app.findView("tv_next_step").isEnabled());
        app.tap("一年级");
        assertTrue(app.findView("tv_next_step").isEnabled());
        app.tap("tv_next_step");

        assertEquals(SelectParentRoleFragment.class, topScreen());
        assertTrue(!app.findView("btn_submit").isEnabled());
        // Tapping the role row is what enables the submit button.
        app.tap("rl_root");
        assertTrue(app.findView("btn_submit").isEnabled());
        app.tap("btn_submit");
        assertEquals(MainFragment.class, topScreen());
    }

    @Test
    public void aNewNumberRegistersWithItsCodeWhereATakenOneIsRefused() throws Exception {
        app.launch();
        app.tap("tv_right_btn", "tv_agree", "tv_other_login", "tv_register",
                "et_phone_number=13800000000");
        // 13800000000 is the number that already has an account, so registering it is refused at
        // once.
        assertEquals("该号码已注册", appToast());
        app.tap("et_phone_number=13700000000");
        app.tap("tv_sms_status");
        app.tap("et_sms_number=135790");
        app.tap("et_password=abc123");
        app.tap("register_submit_btn");
        assertEquals("验证码错误，请重新输入", appToast());

        app.tap("et_sms_number=246810");
        app.tap("register_submit_btn");
        assertEquals(BindStudentAccountFragment.class, topScreen());
    }

    /** Launches, registers the number with the right code and the password abc123, then the bind page's taps. */
    private void registerAndBind(String number, String... bindTaps) throws Exception {
        app.launch();
        app.tap("tv_right_btn", "tv_agree", "tv_other_login", "tv_register", "et_phone_number=" + number,
                "tv_sms_status", "et_sms_number=246810", "et_password=abc123", "register_submit_btn");
        // The bind taps run on whatever page the registration ends on, which for the right code is
        // BindStudentAccountFragment.
        app.tap(bindTaps);
    }

    /** The role page names the bound pupil; a role picked opens the main tabs. */
    private void pickARoleFor(String pupil) throws Exception {
        // The role label is built around the bound pupil's name, so a wrong binding fails here
        // before any role is picked.
        assertEquals("我是" + pupil + "同学的", ((TextView) app.findView("tv_parent_role")).getText().toString());
        app.tap("rl_root", "btn_submit");
        assertEquals(MainFragment.class, topScreen());
    }

    @Test
    public void aNewAccountBindsThePupilByItsPasswordWhereAWrongOneIsRefused() throws Exception {
        // The wrong password must leave the bind page on top; only abc123 binds the pupil 小明.
        registerAndBind("13700000000", "去绑定学生账号", "et_phone_number=13800000000", "et_password=wrong1",
                "relation_submit_btn");
        assertEquals("手机号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(ParentBindStudentFragment.class, topScreen());

        app.tap("et_password=abc123", "relation_submit_btn");
        pickARoleFor("小明");
    }

    @Test
    public void aNumberWithAPupilAccountBindsItDirectly() throws Exception {
        // 13600000000 is the number whose pupil account can be bound directly, without its
        // password.
        registerAndBind("13600000000", "tv_bind_stu_direct");
        pickARoleFor("小华");
    }

    @Test
    public void theAccountsDeletionRefusesAWrongCodeAndEndsOnTheSignIn() throws Exception {
        app.launch();
        app.signIn();
        // "action" is tapped twice: once to start the deletion, once to submit the typed code.
        app.tap("main_tab_third", "iv_parent_setting", "账号安全", "注销账号", "action",
                "send_sms_code_btn", "edit_text_edt=135790", "action");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(DestroyAccountAuthFragment.class, topScreen());

        app.tap("edit_text_edt=246810");
        app.tap("action");
        assertEquals("注销成功", appToast());
        // After the deletion the app leaves the account and shows the fast sign-in page.
        assertEquals(ParentFastLoginFragment.class, topScreen());
    }
}
