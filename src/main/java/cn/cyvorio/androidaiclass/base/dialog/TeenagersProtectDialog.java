/*
 * Shows a two-button agree/disagree dialog whose title, body and button labels come from the
 * layout unless the longer constructor supplies replacements. setupViews, called from both
 * constructors, inflates the layout, applies any non-empty texts and wires both buttons. Each
 * button first tells the AgreeListener, if one is set by then, and then dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

public class TeenagersProtectDialog extends Dialog {

    private AgreeListener agreeListener;

    private Context context;

    private TextView titleView, contentView, agreeButton, disagreeButton;

    private String titleText, contentText, disagreeText, agreeText;

    public TeenagersProtectDialog(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    /**
     * The texts are assigned before setupViews because that method reads them; the one-argument
     * constructor leaves them null.
     */
    public TeenagersProtectDialog(Context context, String titleText, String contentText, String disagreeText, String agreeText) {
        super(context);
        this.context = context;
        this.titleText = titleText;
        this.contentText = contentText;
        this.disagreeText = disagreeText;
        this.agreeText = agreeText;
        setupViews();
    }

    /**
     * Calling this again inflates a fresh layout, replaces the content view and reapplies the
     * stored texts and handlers.
     */
    public void setupViews() {
        View rootView = View.inflate(context, R.layout.teenagers_protect_dialog, null);
        setContentView(rootView);

        agreeButton = (TextView) rootView.findViewById(R.id.tv_agree);
        disagreeButton = (TextView) rootView.findViewById(R.id.tv_disagree);
        contentView = (TextView) rootView.findViewById(R.id.content);
        titleView = rootView.findViewById(R.id.title);

        // TextUtils.isEmpty is true for both null and "", so either case keeps the layout's own
        // text.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(disagreeText)) {
            disagreeButton.setText(disagreeText);
        }
        if (!TextUtils.isEmpty(agreeText)) {
            agreeButton.setText(agreeText);
        }

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives the event.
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

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public interface AgreeListener {
        void onAgree();

        void onDisagree();
    }

}
