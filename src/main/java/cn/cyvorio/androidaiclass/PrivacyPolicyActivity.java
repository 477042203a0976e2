/*
 * Gates first launch behind privacy-policy consent: when the stored consent flag is set it goes
 * straight to the main screen, otherwise it shows the agreement layout with the policy loaded in a
 * web view. The two agreement buttons lead through an agreement dialog and a minors-protection
 * dialog, each of which ends either in goToMainPage or exitApp, and goToMainPage records which
 * kind of entry was chosen before starting MainActivity. Links the policy page opens through its
 * "openNewWindow" bridge call are shown in an overlay inside webLayout that slides in from the
 * right and is torn down after it slides out. Back presses are routed to that overlay while it is
 * visible.
 */
package cn.cyvorio.androidaiclass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.dialog.OnlyViewDialog;
import cn.cyvorio.androidaiclass.base.dialog.TeenagersProtectDialog;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;

import java.util.Hashtable;

public class PrivacyPolicyActivity extends NavigateActivity {
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Pid of this process, recorded only in onCreate's agreement branch and passed to killProcess
     * by exitApp.
     */
    private int processId;
    private HybirdWebView contentWebView;
    private ProgressBar progressBar;
    /**
     * The overlay web view and its title bar are created lazily by showWebPage and reset to null
     * by hideWebPage, so null here means no overlay is currently built.
     */
    private HybirdWebView pageWebView;
    private LinearLayout webLayout;
    private BoxTitleBar titleBar;
    /**
     * Each animation object is rebuilt on every show or hide; the matching running flag is set in
     * onAnimationStart, cleared on end (or, for the slide-in, when hideWebPage cancels it), and
     * stops the same slide from starting twice.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private boolean slideInRunning;
    private boolean slideOutRunning;

    /**
     * Makes the status bar see-through with the window content drawn beneath it, using a different
     * mechanism per API level.
     */
    @Override
    public void onPreCreate(View view) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 19 and 20 have no setStatusBarColor, so the translucent-status flag is the way to
        // show content under the bar there.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setTranslucentStatus(true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flags are cleared so that setStatusBarColor takes effect, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar itself.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

            int flags = 0;
            // LIGHT_STATUS_BAR exists from API 23 and switches the bar icons to dark so they stay
            // readable over a light page; API 21 and 22 get only the layout-behind-bar flags.
            if (Build.VERSION.SDK_INT >= 23) {
                flags =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
            // The layout flags let content extend under the status bar; zeroing the content
            // padding keeps it from being pushed back down.
            ViewGroup contentView = findViewById(android.R.id.content);
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Picks one of two entry paths from the stored consent flag; only the agreement path finds the
     * views, so webLayout and the other view fields stay null on the consented path, which
     * onKeyDown checks for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean status = AppPreferences.getBoolean("key_privacy_status", false);//是否已查看过并同意协议
        // Consent already given: show the splash layout and go straight on as a full, not
        // browse-only, entry.
        if (status) {
            setContentView(R.layout.fragment_splash);
            goToMainPage(false);
        } else {
            setContentView(R.layout.dialog_agreement);
            processId = Process.myPid();
            leftButton = findViewById(R.id.tv_left_btn);
            rightButton = findViewById(R.id.tv_right_btn);
            contentWebView = findViewById(R.id.content_webview);
            progressBar = findViewById(R.id.progress_bar);
            webLayout = findViewById(R.id.web_layout);
            // Wide viewport and JavaScript are enabled before loading, so the policy page lays out
            // at its own viewport width and its scripts can run.
            contentWebView.getSettings().setUseWideViewPort(true);
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.loadUrl(OnlineServices.getPrivacyPolicyUrl());
            // Shows the progress bar while loading and hides it once progress reaches 100.
            contentWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Bridge callbacks from the policy page; only the "openNewWindow" method is acted on,
            // opening its "url" parameter in the inline overlay, and every other method name is
            // ignored.
            contentWebView.setActionListener(new HybirdWebView.WebViewActionListener() {
                @Override
                public void onScrollChanged(int i, int i1) {
                }

                @Override
                public void onPageFinished() {

                }

                @Override
                public void onCallMethod(String s, Hashtable<String, String> hashtable) throws Exception {
                    if ("openNewWindow".equals(s)) {
                        showWebPage(hashtable.get("url"));
                    }
                }
            });
            // The left button takes the browse-only route through the agreement dialog; the right
            // button goes straight to the minors dialog with full consent (onlyView false).
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAgreeDialog();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTeenagersProtectDialog(false);
                }
            });
        }
    }

    /**
     * Agreement dialog for the left button: agreeing continues to the minors dialog in browse-only
     * mode, disagreeing finishes and kills the process, and links tapped inside it open in
     * PrivacyWebActivity as a separate screen.
     */
    private void showAgreeDialog() {
        OnlyViewDialog dialog = new OnlyViewDialog(this);
        dialog.setAgreeListener(new OnlyViewDialog.AgreeListener() {
            @Override
            public void onAgree() {
                showTeenagersProtectDialog(true);
            }

            @Override
            public void onDisagree() {
                exitApp();
            }

            @Override
            public void onOpenUrl(String url) {
                Intent intent = new Intent(PrivacyPolicyActivity.this, PrivacyWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Minors-protection step shared by both routes; onlyView is carried through unchanged to
     * goToMainPage. Agreeing enters the app directly, while declining opens a second
     * guardian-consent dialog whose agree also enters the app and whose disagree exits.
     */
    private void showTeenagersProtectDialog(final boolean onlyView) {
        TeenagersProtectDialog dialog = new TeenagersProtectDialog(PrivacyPolicyActivity.this);
        dialog.setAgreeListener(new TeenagersProtectDialog.AgreeListener() {
            @Override
            public void onAgree() {
                goToMainPage(onlyView);
            }

            @Override
            public void onDisagree() {
                final TeenagersProtectDialog dialog = new TeenagersProtectDialog(PrivacyPolicyActivity.this, "青少年守护", "由于您未满14岁，请确保您已获得监护人的同意，再使用App内的功能。",
                        "不同意并退出", "监护人已同意");
                dialog.setAgreeListener(new TeenagersProtectDialog.AgreeListener() {
                    @Override
                    public void onAgree() {
                        goToMainPage(onlyView);
                    }

                    @Override
                    public void onDisagree() {
                        exitApp();
                    }
                });
                dialog.show();
            }
        }
        );
        dialog.show();
    }

    /**
     * Opens url in the in-page overlay. The title bar and web view are added to webLayout only
     * when missing, so repeated calls reuse them and just load the new url, setting the title and
     * back handlers again each time.
     */
    private void showWebPage(String url) {
        webLayout.setVisibility(View.VISIBLE);
        if (titleBar == null) {
            titleBar = new BoxTitleBar(getBaseContext());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils
                    .dip2px(50));
            webLayout.addView(titleBar, llp);
        }

        if (pageWebView == null) {
            pageWebView = new HybirdWebView(getBaseContext());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webLayout.addView(pageWebView, llp);
        }

        pageWebView.getSettings().setUseWideViewPort(true);
        pageWebView.getSettings().setJavaScriptEnabled(true);

        pageWebView.loadUrl(url);
        // Page titles are mirrored into the overlay's title bar as they arrive.
        pageWebView.setWebChromeClient(new WebChromeClientWrapper() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                titleBar.setTitle(s);
            }
        });
        // The title bar's back arrow behaves like the hardware back key: it steps back in history
        // first and closes the overlay only from the first page.
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });

        // While a slide-in is already running the new url still loads, but a second slide-in is
        // not started.
        if (slideInAnimation != null && slideInRunning) {
            return;
        }

        // Slides from one screen width off to the right into place over 200 ms; on a 1080 px wide
        // screen the layout moves from x offset 1080 to 0.
        slideInAnimation = new TranslateAnimation(UIUtils.getScreenWidth(PrivacyPolicyActivity.this), 0, 0, 0);
        slideInAnimation.setDuration(200);
        slideInAnimation.setInterpolator(new AccelerateInterpolator());
        webLayout.startAnimation(slideInAnimation);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                slideInRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideInRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the overlay out and tears it down. A repeat call during the slide-out is ignored, and
     * a running slide-in is cancelled first so the two animations do not overlap.
     */
    private void hideWebPage() {
        if (slideOutAnimation != null && slideOutRunning) {
            return;
        }

        if (slideInAnimation != null && slideInRunning) {
            slideInAnimation.cancel();
            slideInRunning = false;
        }
        // Mirror of the slide-in: from offset 0 to one screen width to the right over 200 ms.
        slideOutAnimation = new TranslateAnimation(0, UIUtils.getScreenWidth(PrivacyPolicyActivity.this), 0, 0);
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());
        webLayout.startAnimation(slideOutAnimation);

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                slideOutRunning = true;
            }

            // Only after the slide finishes is the layout hidden and the web view destroyed; the
            // title bar reference is dropped and all children removed, so the next showWebPage
            // builds both views afresh.
            @Override
            public void onAnimationEnd(Animation animation) {
                webLayout.setVisibility(View.GONE);
                if (pageWebView != null) {
                    pageWebView.destroy();
                    pageWebView = null;
                    titleBar = null;
                    webLayout.removeAllViews();
                }
                slideOutRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shared by the title bar back arrow and the hardware back key.
     */
    private void handleBackPress() {
        if (pageWebView.canGoBack()) {
            pageWebView.goBack();
        } else {
            hideWebPage();
        }
    }

    /**
     * onlyView picks which preference is written: false stores the consent flag that makes
     * onCreate skip the agreement next time, true stores only the browse-only flag, so the
     * agreement is shown again on the next launch. The mode also goes to MainActivity as an extra
     * before this screen finishes and its process is killed.
     */
    private void goToMainPage(boolean onlyView) {
        if (!onlyView) {
            AppPreferences.putBoolean("key_privacy_status", true);//更新记录
        } else {
            AppPreferences.putBoolean("key_only_view", true);//更新记录
        }
        Intent intent = new Intent(PrivacyPolicyActivity.this, MainActivity.class);
        intent.putExtra("intent_key_only_view", onlyView);
        startActivity(intent);
        exitApp();
    }

    /**
     * Finishes this screen and then kills the process whose pid was stored in processId.
     */
    private void exitApp() {
        finish();
        Process.killProcess(processId);
    }

    /**
     * Back navigates or closes the overlay when it is visible; otherwise back is swallowed as
     * well, since that branch falls through to return true, so the agreement screen is not left by
     * the back key. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webLayout != null && webLayout.getVisibility() == View.VISIBLE) {
                handleBackPress();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
