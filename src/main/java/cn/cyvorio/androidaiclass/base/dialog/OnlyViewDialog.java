/*
 * Shows a consent dialog whose body is a fixed sentence with three coloured, tappable agreement
 * titles, plus two buttons. setupViews runs from the constructor, inflating the layout and wiring
 * every handler at once. Each handler reads agreeListener only when it is clicked, so a listener
 * set after construction still receives the events. A title tap calls onOpenUrl with that title's
 * fixed address, and the agree or disagree button calls onAgree or onDisagree and then closes the
 * dialog.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

/**
 * 只显示弹窗
 */
public class OnlyViewDialog extends Dialog {

    private AgreeListener agreeListener;

    private Context context;

    private TextView titleView, contentView, agreeButton, disagreeButton;

    public OnlyViewDialog(Context context) {
        super(context);
        // The context is stored before setupViews because that method inflates the layout with it.
        this.context = context;
        setupViews();
    }

    public void setupViews() {
        View rootView = View.inflate(context, R.layout.only_view_dialog, null);
        setContentView(rootView);

        agreeButton = (TextView) rootView.findViewById(R.id.tv_agree);
        disagreeButton = (TextView) rootView.findViewById(R.id.tv_disagree);
        contentView = (TextView) rootView.findViewById(R.id.content);
        titleView = rootView.findViewById(R.id.title);


        /**
         * 采用互联网业内规范的技术和安全措施保护您的个人信息安全，您可以通过查看
         * 《用户服务协议》、《用户隐私政策》、《儿童用户隐私政策》了解具体内容。
         */
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("示例学堂采用互联网业内规范的技术和安全措施保护您的个人信息安全，您可以通过查看");

        // The offset is taken before appending, so the spans cover exactly the bracketed title;
        // here it equals the length of the leading sentence.
        int start1 = spanBuilder.length();
        spanBuilder.append("《用户服务协议》");
        // INCLUSIVE_EXCLUSIVE fixes the span's end at the current length, so the separator
        // appended next is neither coloured nor clickable.
        spanBuilder.setSpan(new ForegroundColorSpan(0xFF1AA6FF), start1, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping a title does nothing.
                if (agreeListener != null) {
                    agreeListener.onOpenUrl("https://docs.example/web4activity/feed_agreement/aiclass-service-20220112.html");
                }
            }
        }, start1, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.append("、");

        // Same pattern as the first title: record the start, append the title, then colour the new
        // range and make it clickable.
        int start2 = spanBuilder.length();
        spanBuilder.append("《用户隐私政策》");
        spanBuilder.setSpan(new ForegroundColorSpan(0xFF1AA6FF), start2, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (agreeListener != null) {
                    agreeListener.onOpenUrl("https://docs.example/web4activity/feed_agreement/aiclass-privacy-20220112.html?protocolShow=true");
                }
            }
        }, start2, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.append("、");

        int start3 = spanBuilder.length();
        spanBuilder.append("《儿童用户隐私政策》");
        spanBuilder.setSpan(new ForegroundColorSpan(0xFF1AA6FF), start3, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (agreeListener != null) {
                    agreeListener.onOpenUrl("https://docs.example/protocol/protocol-classroom-child-Android-20220112.html");
                }
            }
        }, start3, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.append("了解具体内容。");
        contentView.setText(spanBuilder);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the titles
        // would show their colour but ignore clicks.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, and dismiss runs even when no listener
                // is set.
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
                dismiss();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onDisagree();
                }
                dismiss();
            }
        });
    }

    /**
     * Passing null makes all three titles inert, and the buttons then only close the dialog.
     */
    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Receives the dialog's outcome and the address of any agreement title the user taps; opening
     * that address is left to the implementer.
     */
    public interface AgreeListener {
        void onAgree();

        void onDisagree();

        void onOpenUrl(String url);
    }

}
