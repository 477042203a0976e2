/*
 * Asks the user to accept the service agreement and privacy policy, showing a prompt whose two
 * bracketed titles open the matching pages. Tapping the agree text only calls the registered
 * ConfirmAgreementListener, which decides what follows. LoginBySmsFragment's listener dismisses
 * the dialog itself. Both ways of closing, finish and dismiss, restore pan mode for the soft
 * keyboard on the host window before the dialog goes.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class LoginConfirmAgreementDialog extends FrameDialog {

    @AttachViewId(R.id.tv_content)
    private TextView contentText;

    @AttachViewId(R.id.tv_agreement)
    private TextView agreementText;

    @AttachViewId(R.id.iv_close)
    private ImageView closeButton;

    /**
     * The first line plus its newline fill 11 characters, so the first bracketed title occupies
     * [11, 19). The joining character is at 19 and the second title runs from 20 to the end. The
     * span ranges depend on this layout, so any edit to the text must move them too.
     */
    private String promptText = "请阅读并确认是否同意\n《\u2f64户服务协议》和《\u2f64户隐私政策》";

    private ConfirmAgreementListener confirmListener;


    private void applyAdjustPanMode(){
        if(getActivity()!=null&&getActivity().getWindow()!=null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void finish() {
        // Reset before closing so the host screen keeps panning for the keyboard; the null checks
        // skip it when the dialog has no activity or window.
        applyAdjustPanMode();
        super.finish();
    }

    @Override
    public void dismiss() {
        applyAdjustPanMode();
        super.dismiss();
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.dialog_login_confirm_agreement, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View root, Bundle savedInstanceState) {
        super.onViewCreatedImpl(root, savedInstanceState);
        setupAgreementText();
        bindClickListeners();
    }

    private void setupAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(promptText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.color_019afa));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_019afa));
        // 变色
        builder.setSpan(span1, 11, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span2, 20, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 点击
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(OnlineServices.getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(OnlineServices.getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span3, 11, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span4, 20, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(builder);
        // A transparent highlight hides the tap highlight on the spans, and LinkMovementMethod is
        // what routes touches on the TextView to the ClickableSpans.
        contentText.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindClickListeners() {
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does nothing without a listener, and the dialog does not close itself
                // here.
                if (confirmListener != null) {
                    confirmListener.onAgreementConfirmed();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing via the icon only finishes the dialog; the listener is not called, so
                // the agreement box on the login screen stays unticked.
                finish();
            }
        });
    }

    public void setConfirmListener(ConfirmAgreementListener confirmListener) {
        // A null argument is ignored, so a listener already set cannot be cleared through this
        // method.
        if(confirmListener != null)
            this.confirmListener = confirmListener;
    }

    /**
     * Callback fired when the user taps the agree text.
     */
    public interface ConfirmAgreementListener {
        void onAgreementConfirmed();
    }
}
