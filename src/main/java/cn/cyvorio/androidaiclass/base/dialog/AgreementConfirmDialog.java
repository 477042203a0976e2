/*
 * Shows a dialog listing three agreement titles, each colored and tappable to open its web page in
 * WebFragment. onCreateView finds the views, then onViewCreatedImpl builds the styled text and its
 * span offsets. Outside touches and the back key are both blocked. The dialog therefore closes
 * only through the close icon or, when a listener is set, the right button, which reports index 2
 * to that listener.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class AgreementConfirmDialog extends FrameDialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvRightButton;
    private TextView tvContent;
    private OnBtnClickListener mOnBtnClickListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Together with onKeyDown swallowing back, this leaves the close icon and the right button
        // as the only ways to close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View mContentView = View.inflate(getActivityIn(), R.layout.dialog_agreement_confirm, null);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        tvRightButton = mContentView.findViewById(R.id.tv_right_btn);
        tvContent = mContentView.findViewById(R.id.content);
        tvRightButton.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The offsets below are fixed to this exact string: the first bracketed title spans 0 to
        // 8, the second 9 to 17 and the third 18 to the end, with the separators at 8 and 17 left
        // uncolored, so changing the text means recomputing them.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("《用户服务协议》、《用户隐私政策》和《儿童用户隐私政策》");
        Resources resources = getContext().getResources();
        int blueColorId = resources.getColor(R.color.blue);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(blueColorId);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(blueColorId);
        ForegroundColorSpan blueSpan3 = new ForegroundColorSpan(blueColorId);
        // 设置字体颜色
        ssb.setSpan(blueSpan, 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(blueSpan2, 9, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(blueSpan3, 18, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Each ClickableSpan passes a page URL under "weburl" and a page title under "title" to
        // WebFragment, and clears the underline that ClickableSpan draws by default.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getServiceAgreementUrl());
                bundle.putString("title", "小盒课堂用户服务协议");
                showFragment(WebFragment.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPrivacyPolicyUrl());
                bundle.putString("title", "小盒课堂用户隐私协议");
                showFragment(WebFragment.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getClassroomProtocolUrl());
                bundle.putString("title", "小盒课堂儿童用户隐私政策");
                showFragment(WebFragment.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // These clickable ranges follow the colored titles above; the LinkMovementMethod set below
        // is what routes taps on them to onClick.
        ssb.setSpan(clickableSpan, 1, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan2, 9, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan3, 18, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(ssb);
        // A transparent highlight hides the background flash that LinkMovementMethod draws on a
        // tapped span.
        tvContent.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_right_btn:
                // Without a listener the right button does nothing, not even dismiss, because
                // dismiss sits inside this check.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBtnClick(2);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the dialog open until the user uses the close icon or the button.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the index of the pressed button; this dialog only sends 2, for the right button.
     */
    public interface OnBtnClickListener {
        void onBtnClick(int buttonIndex);
    }
}
