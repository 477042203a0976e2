/*
 * Shows a consent dialog whose body text turns two bracketed agreement phrases into tappable links
 * that open web pages. When the view is created, the root gets a dimmed background, and
 * setupAgreementText attaches the button listener and builds the linked text. Each link opens a
 * URL made from an entry in Consts.UrlConfig.urlMap plus the common query from OnlineServices.
 * Cancel finishes the host activity and then dismisses. Confirm stores true under
 * "key_user_service" in AppPreferences and dismisses.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.utils.Consts;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

/**
 * 用户协议浮窗
 */
public class UserSerivceDialog extends FrameDialog implements View.OnClickListener {

    public static final String TAG = UserSerivceDialog.class.getSimpleName();


    @AttachViewId(R.id.content)
    private TextView contentText;

    @AttachViewId(R.id.tv_cancel)
    private TextView cancelButton;

    @AttachViewId(R.id.tv_confirm)
    private TextView confirmButton;



    @Override
    public View onCreateView() {
        // Inflates with no parent, so the layout's root view is returned unattached for the dialog
        // framework to place.
        return View.inflate(getActivityIn(), R.layout.dialog_user_service, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // mRootView comes from the superclass. Making it non-clickable means the root itself does
        // not handle taps on the dimmed area.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(false);

        // This runs after super.onViewCreatedImpl because it uses the three bound text views.
        setupAgreementText();

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.tv_cancel:
                // Declining writes no preference, so "key_user_service" keeps whatever value it
                // had. The host activity is finished before the dialog is dismissed.
                getActivityIn().finish();
                dismiss();
                break;
            // 确认
            case R.id.tv_confirm:
                // This is the only place in this class that records consent.
                AppPreferences.putBoolean("key_user_service", true);
                dismiss();
                break;
        }
    }

    private void setupAgreementText() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        String fullText = "感谢您下载并使用晴空学苑，我们非常重视您的个人信息和隐私保护。\t\n" +
                "为了更好的保障您的权益，请您认真阅读《晴空学苑用户服务协议》和《晴空学苑用户隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务";

        //设置字符串 并将指定字符设置为链接
        SpannableString spannableString = new SpannableString(fullText);
        //设置点击部分及点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The query string is appended directly after the base URL stored under
                // "servicePolicy".
                String url = Consts.UrlConfig.urlMap.get("servicePolicy") + OnlineServices.getCommonUrlQuery();
                getUIFragmentHelper().openUrl(url);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = Consts.UrlConfig.urlMap.get("privacyPolicy") + OnlineServices.getCommonUrlQuery();
                getUIFragmentHelper().openUrl(url);
            }
        };
        // The span runs from the phrase's first index to that index plus the phrase length,
        // brackets included. The 12-character phrase therefore covers 12 characters. If the text
        // is edited so the phrase no longer occurs, indexOf gives -1 and setSpan throws.
        spannableString.setSpan(clickableSpan1, fullText.indexOf("《晴空学苑用户服务协议》"), fullText.indexOf("《晴空学苑用户服务协议》") + "《晴空学苑用户服务协议》".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, fullText.indexOf("《晴空学苑用户隐私政策》"), fullText.indexOf("《晴空学苑用户隐私政策》") + "《晴空学苑用户隐私政策》".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans never receive taps. A transparent
        // highlight stops the tapped link from being shaded.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public Animator getOutAnimator() {
        // No exit animator is supplied for dismissal.
        return null;
    }
}
