/*
 * Binds one course node row. The card background shape and divider follow the node's place in its
 * group (bg_type), and an optional date header with top spacing is shown or hidden. Three text
 * lines are filled, and an action label is chosen from buttonStatus. Each call sets visibility,
 * text or colour for every view it touches, so a holder reused by the RecyclerView carries nothing
 * over from its previous item. The label text is picked first and its style second, and the style
 * step runs for every status, including those that hide the label.
 */
package cn.cyvorio.androidaiclass.attendCourse.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.BaseCourseBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.CourseNodeBean;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class CourseCommVH extends BaseViewHolder {
    public static final int layoutRes = R.layout.layout_main_course_type_2;
    private View layout_item_course;
    private TextView tv_date;
    private View view_line;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_desc;
    private TextView tv_enter;
    private TextView tv_ding;
    private View view_margin;
    public CourseCommVH(View itemView) {
        super(itemView);

        tv_date = itemView.findViewById(R.id.tv_date);
        layout_item_course = itemView.findViewById(R.id.layout_item_course);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_enter = itemView.findViewById(R.id.tv_enter);
        view_line = itemView.findViewById(R.id.view_line);
        view_margin = itemView.findViewById(R.id.view_margin);
        tv_ding = itemView.findViewById(R.id.tv_ding);
    }

    /**
     * Only CourseNodeBean items are bound; any other bean leaves the views as they were.
     */
    public void setData(BaseCourseBean baseCourseBean, int position) {
        if (baseCourseBean instanceof CourseNodeBean) {
            CourseNodeBean courseNodeBean = (CourseNodeBean) baseCourseBean;
            if (courseNodeBean.bg_type == 1) {//背景类型，头部
                view_line.setVisibility(View.GONE);
                // For a head card the divider ends up visible, since this call follows the GONE
                // above; the top-rounded background goes on the card container.
                view_line.setVisibility(View.VISIBLE);
                layout_item_course.setBackgroundResource(R.drawable.bg_ffffff_corner_10_top);
            } else if (courseNodeBean.bg_type == 2) {//中间
                view_line.setVisibility(View.VISIBLE);
                layout_item_course.setBackgroundResource(R.drawable.bg_ffffff_corner_10_middle);
            } else if (courseNodeBean.bg_type == 3) {//尾部
                view_line.setVisibility(View.GONE);
                layout_item_course.setBackgroundResource(R.drawable.bg_ffffff_corner_10_bottom);
            } else {//全部
                layout_item_course.setBackgroundResource(R.drawable.bg_ffffff_corner_10_all);
                view_line.setVisibility(View.GONE);
            }

            // isShowDateStr takes priority over bg_type: with it, the date and the spacing view
            // both show; without it, bg_type 5 keeps only the spacing view, and every other type
            // hides both.
            if (courseNodeBean.isShowDateStr) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(courseNodeBean.showTime);
                view_margin.setVisibility(View.VISIBLE);
            } else if (courseNodeBean.bg_type == 5) {
                tv_date.setVisibility(View.GONE);
                view_margin.setVisibility(View.VISIBLE);
            } else {
                tv_date.setVisibility(View.GONE);
                view_margin.setVisibility(View.GONE);
            }

            tv_title.setText(courseNodeBean.titleName);
            tv_content.setText(courseNodeBean.courseName);
            tv_desc.setText(courseNodeBean.subTitle);
            // Reset on every bind so the marker shows only for status 5 and never carries over
            // from a recycled row.
            tv_ding.setVisibility(View.INVISIBLE);
            // Status 0, and any status not listed below, hides the button; the text is still set,
            // so the hidden view never keeps the previous row's label.
            if (courseNodeBean.buttonStatus == 0) {
                tv_enter.setVisibility(View.GONE);
                tv_enter.setText("无");
            } else {
                tv_enter.setVisibility(View.VISIBLE);
                // Statuses 1 and 9 share one label, 4 and 5 share one with 5 adding the marker,
                // and 17 and 19 share one as well.
                if(courseNodeBean.buttonStatus == 1 || courseNodeBean.buttonStatus == 9) {//去预习
                    tv_enter.setText("预习");
                }else if (courseNodeBean.buttonStatus == 2) {//去上课
                    tv_enter.setText("去上课");
                } else if (courseNodeBean.buttonStatus == 3) {//回放
                    tv_enter.setText("回放");
                } else if (courseNodeBean.buttonStatus == 4) {//课程测验
                    tv_enter.setText("课堂测验");
                } else if (courseNodeBean.buttonStatus == 5) {//课程测验
                    tv_enter.setText("课堂测验");
                    tv_ding.setVisibility(View.VISIBLE);
                } else if (courseNodeBean.buttonStatus == 6) {//课堂表现
                    tv_enter.setText("课堂表现");
                } else if (courseNodeBean.buttonStatus == 7) {//去测评
                    tv_enter.setText("去测评");
                } else if (courseNodeBean.buttonStatus == 8) {//去补测
                    tv_enter.setText("去补测");
                } else if (courseNodeBean.buttonStatus == 11) {//去学习
                    tv_enter.setText("去学习");
                } else if (courseNodeBean.buttonStatus == 12) {//再学一遍
                    tv_enter.setText("再学一遍");
                } else if (courseNodeBean.buttonStatus == 13) {//待开课
                    tv_enter.setText("待开课");
                } else if (courseNodeBean.buttonStatus == 14) {//回放上传中
                    tv_enter.setText("回放上传中");
                } else if (courseNodeBean.buttonStatus == 15) {//查看测验
                    tv_enter.setText("查看测验");
                } else if (courseNodeBean.buttonStatus == 16) {//智能练习
                    tv_enter.setText("智能练习");
                } else if (courseNodeBean.buttonStatus == 17) {//学情报告
                    tv_enter.setText("学情报告");
                } else if (courseNodeBean.buttonStatus == 18) {//测评报告
                    tv_enter.setText("测评报告");
                } else if (courseNodeBean.buttonStatus == 19) {//学情报告
                    tv_enter.setText("学情报告");
                } else {
                    tv_enter.setVisibility(View.GONE);
                    tv_enter.setText("无");
                }

            }

            // Styling depends only on buttonStatus, not on visibility. Example: status 14 shows
            // 回放上传中 in grey with the background removed (resource 0), status 11 shows 去学习 in white
            // on the pink drawable, and status 5 falls to the blue style.
            if (courseNodeBean.buttonStatus == 13 || courseNodeBean.buttonStatus == 14) {//待开课-灰色
                tv_enter.setTextColor(0xff999999);
                tv_enter.setBackgroundResource(0);
            } else if (courseNodeBean.buttonStatus == 2 || courseNodeBean.buttonStatus == 11) {//去上课-按钮-粉色
                tv_enter.setTextColor(0xffffffff);
                tv_enter.setBackgroundResource(R.drawable.bg_f96f74_corner_15);
            } else {//其他-按钮蓝色
                tv_enter.setTextColor(0xff009bfa);
                tv_enter.setBackgroundResource(R.drawable.bg_009bfa_corner_15);
            }

        }
    }

}
