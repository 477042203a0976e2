/*
 * Shows one teacher as a horizontal entry with an avatar, a name and a role. The avatar is loaded
 * through a round displayer, and a null info leaves the entry unchanged.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.TeacherInfo;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;

/**
 * 课段 老师view
 */
public class TeacherInfoView extends LinearLayout {
    private ImageView avatarView;
    private TextView nameView;
    private TextView roleView;

    public TeacherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TeacherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.course_section_teacher_info_view, this);

        // Children sit side by side, and the 20dp right padding set next lies inside the view's
        // own width, so adjacent entries are spaced without margins.
        setOrientation(HORIZONTAL);
        //teacher item间 分隔为加上右边距
        setPadding(0, 0, UIUtils.dipToPx(20.0F), 0);

        avatarView = findViewById(R.id.image);
        nameView = findViewById(R.id.tv_teacher_name);
        roleView = findViewById(R.id.tv_role);
    }

    public void setTeacherInfo(TeacherInfo info) {
        if (info == null) {
            return;
        }
        //需要圆形头像
        RoundDisplayer displayer = new RoundDisplayer(avatarView);
        // A new RoundDisplayer wrapping avatarView is created on each binding and handed to
        // ImageFetcher, with defalt_header as the default image.
        ImageFetcher.getInstance().displayWithDisplayer(info.teacherAvatar, displayer, R.drawable.defalt_header);

        nameView.setText(info.teacherName);
        roleView.setText(info.teacherRole);
    }
}
