/*
 * Renders one section shortcut as a 90dp-wide cell with the icon above the title, and opens the
 * shortcut's URL on tap. setJumpFunctionInfo stores the info and loads the icon and title, and
 * setFragment supplies the host. The click listener installed at construction reads both values at
 * click time.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.JumpFunctionInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.WebUtils;

/**
 * 课段跳转入口的view
 */
public class JumpFunctionView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    private BaseUIFragment fragment;
    private JumpFunctionInfo jumpInfo;

    public JumpFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public JumpFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.course_section_jump_function_view, this);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // With 30dp of right padding inside the 90dp width, 60dp remains for the icon and title.
        setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dipToPx(90.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        //跳转功能item间 分隔为加上右边距
        setPadding(0, 0, UIUtils.dipToPx(30.0F), 0);

        iconView = findViewById(R.id.image);
        titleView = findViewById(R.id.text);

        // The listener is set once and reads jumpInfo and fragment only when clicked, so it picks
        // up later calls to both setters. Until all three checks pass, a tap does nothing.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击跳转对应url
                if (jumpInfo != null && jumpInfo.hasUrl() && fragment != null) {
                    WebUtils.openHybridInMain(fragment, jumpInfo.url);
                }
            }
        });
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    public void setJumpFunctionInfo(final JumpFunctionInfo info) {
        // A null info is ignored, so the previous info and its URL stay active.
        if (info == null) {
            return;
        }
        this.jumpInfo = info;

        // R.drawable.default_img is passed as the default image for this load.
        ImageFetcher.getInstance().display(info.iconUrl, iconView, R.drawable.default_img);

        titleView.setText(info.title);
    }
}
