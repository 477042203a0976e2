/*
 * A vertical LinearLayout with a checkbox and a text line for accepting terms; initView inflates
 * the layout into itself and wires the checkbox so its icon follows its checked state. setContent
 * shows the text with tappable links, and setChecked/isChecked write and read the checkbox
 * directly.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

/**
 * 用户协议勾选控件
 */
public class AgreementCheckView extends LinearLayout {
    private CheckBox checkBox;
    private TextView contentView;
    /**
     * Kept so setContent can resolve the transparent highlight color.
     */
    private Context context;

    public AgreementCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.agreement_check_view, this, true);
        setOrientation(VERTICAL);
        checkBox = findViewById(R.id.cb_checkBox);
        contentView = findViewById(R.id.tv_content);
        setupListener();
    }

    private void setupListener() {
        // The icon is swapped only when the checked state changes, so the icon shown before the
        // first change comes from the inflated layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setButtonDrawable(R.drawable.icon_policy_checked);
                } else {
                    checkBox.setButtonDrawable(R.drawable.icon_policy_unchecked);
                }
            }
        });
    }

    /**
     * 设置用户协议内容
     *
     * @param content 协议内容
     */
    public void setContent(CharSequence content) {
        contentView.setText(content);
        //解决label context 设置点击事件选择的背景色
        contentView.setHighlightColor(ContextCompat.getColor(context,R.color.transparent));
        // LinkMovementMethod makes ClickableSpans in the content respond to taps; the transparent
        // highlight color set above hides the background drawn when a link is tapped.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
