/*
 * Binds a course list in which each item is either a banner row or a course card. A bean with a
 * nonempty bannerList shows only the scrolling banner, whose pages open their jump URLs, and
 * binding stops there. Otherwise the card shows the subject as a rounded tag before the class
 * name, the class time, teacher and adviser names and avatars. Below that it shows either a
 * feedback button for an open questionnaire or a status header plus live-course controls. A status
 * header appears only where an item's status differs from the item before it. Clicks reach the
 * OnItemClickListener passed in, along with the adapter position.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.CourseItemBean;
import cn.cyvorio.androidaiclass.widgets.RadiusBackgroundColorSpan;
import cn.cyvorio.androidaiclass.widgets.ScrollBanner;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class BigClassCourseAdapter extends SingleRecycleViewAdapter {
    /**
     * May be null; each click checks it before calling.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Supplies the activity for the screen width and the helper that opens web URLs.
     */
    private UIFragment fragment;

    /**
     * Both RecyclerView callbacks delegate, and binding assumes every holder is the HashViewHolder
     * built by buildHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((HashViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return buildHolder(group, i);
    }

    /**
     * Calls getActivity() at once, so the fragment must already be attached when the adapter is
     * built.
     */
    public BigClassCourseAdapter(UIFragment fragment, OnItemClickListener listener) {
        super(fragment.getActivity());
        context = fragment.getActivity();
        this.fragment = fragment;
        this.itemClickListener = listener;
    }

    /**
     * onItemClick fires for a tap anywhere on the card. onEnterClassroomClick fires only from the
     * enter-classroom button, which is visible only for live courses.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onEnterClassroomClick(int position);
    }

    /**
     * Registers the child views that bindHolder later fetches with findView.
     */
    public HashViewHolder buildHolder(ViewGroup viewGroup, int i) {
        // The item is inflated with the list as its parent, so it takes the list's width.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_big_class_item, viewGroup, false);
        HashViewHolder vh = new HashViewHolder(view);
        vh.registerView(R.id.date_status);
        vh.registerView(R.id.name);
        vh.registerView(R.id.tv_date);
        vh.registerView(R.id.main_teacher_header);
        vh.registerView(R.id.main_teacher_name);
        vh.registerView(R.id.help_teacher_header);
        vh.registerView(R.id.help_teacher_name);
        vh.registerView(R.id.redPoint);
        vh.registerView(R.id.header_layout);
        vh.registerView(R.id.main_header_layout);
        vh.registerView(R.id.help_header_layout);
        vh.registerView(R.id.big_class_feedback_layout);
        vh.registerView(R.id.big_class_feedback_btn);
        vh.registerView(R.id.tv_enter_classroom);
        vh.registerView(R.id.ll_course);
        vh.registerView(R.id.sc_banner);
        return vh;
    }

    public void bindHolder(HashViewHolder vh, final int position) {
        // The listener captures the position of this bind; the view gets a new listener each time
        // the holder is rebound.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        final CourseItemBean bean = (CourseItemBean) getItem(position);
        TextView date_status = (TextView) vh.findView(R.id.date_status);
        TextView tv_subject = (TextView) vh.findView(R.id.tv_subject);
        LinearLayout ll_course = (LinearLayout) vh.findView(R.id.ll_course);
        ScrollBanner sc_banner = (ScrollBanner) vh.findView(R.id.sc_banner);
        // A banner row hides the date header and the course block. Because holders are recycled,
        // the else branch must restore both for course rows.
        if (bean.bannerList != null && bean.bannerList.size() != 0) {
            date_status.setVisibility(View.GONE);
            ll_course.setVisibility(View.GONE);
            sc_banner.setVisibility(View.VISIBLE);

            List<String> list = new ArrayList<>();
            for (int i = 0; i < bean.bannerList.size(); i++) {
                list.add(bean.bannerList.get(i).imgUrl);
            }

            // Banner width is the screen width minus the banner's own side margins; for example, a
            // 1080 px screen with 24 px margins gives 1032 px. The cast requires the banner to sit
            // in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sc_banner.getLayoutParams();
            int width = UIUtils.getScreenWidth(fragment.getActivity()) - layoutParams.leftMargin - layoutParams.rightMargin;
            sc_banner.setImageUrls(list, width, 0.23880596F);
            sc_banner.setBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Here position is the banner page index, which shadows the list position.
                    fragment.getUIFragmentHelper().openWebUrl(bean.bannerList.get(position).jumpUrl);
                }
            });
            return;
        } else {
            date_status.setVisibility(View.VISIBLE);
            ll_course.setVisibility(View.VISIBLE);
            sc_banner.setVisibility(View.GONE);
        }
        // A course row without courseItem keeps whatever text and images the recycled holder
        // showed before; only the visibility reset above applies.
        if (bean.courseItem==null) {
            return;
        }

        TextView name = (TextView) vh.findView(R.id.name);
        String className = bean.courseItem.getSubjectName();
        // The span covers only the subject prefix. For subject "Math" and class name "Class 3" the
        // text is "MathClass 3", and characters 0 to 4 get the rounded color span.
        SpannableString spannableString = new SpannableString(className + bean.courseItem.className);
        int radius = UIUtils.dip2px(11.0F);
        int padding = UIUtils.dip2px(4.0F);
        RadiusBackgroundColorSpan colorSpan = new RadiusBackgroundColorSpan(radius, padding, Color.parseColor("#ffffff"), Color.parseColor("#47b3ff"));
        colorSpan.setSpacing(UIUtils.dip2px(0.0F), UIUtils.dip2px(4.0F), UIUtils.dip2px(3.0F), UIUtils.dip2px(3.5f));
        spannableString.setSpan(colorSpan, 0, className.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        name.setText(spannableString);
        TextView tv_date = (TextView) vh.findView(R.id.tv_date);
        tv_date.setText(bean.courseItem.classTime);
        TextView main_teacher_name = (TextView) vh.findView(R.id.main_teacher_name);
        TextView help_teacher_name = (TextView) vh.findView(R.id.help_teacher_name);
        View header_layout = vh.findView(R.id.header_layout);
        View main_header_layout = vh.findView(R.id.main_header_layout);
        View help_header_layout = vh.findView(R.id.help_header_layout);
        // Each teacher block hides when its name is empty, and the outer header row hides only
        // when both names are empty.
        if (TextUtils.isEmpty(bean.courseItem.lectureName)) {
            main_header_layout.setVisibility(View.GONE);
        } else {
            main_header_layout.setVisibility(View.VISIBLE);
            main_teacher_name.setText(bean.courseItem.lectureName);
        }
        if (TextUtils.isEmpty(bean.courseItem.adviserName)) {
            help_header_layout.setVisibility(View.GONE);
        } else {
            help_header_layout.setVisibility(View.VISIBLE);
            help_teacher_name.setText(bean.courseItem.adviserName);
        }
        if (TextUtils.isEmpty(bean.courseItem.lectureName) && TextUtils.isEmpty(bean.courseItem.adviserName)) {
            header_layout.setVisibility(View.GONE);
        } else {
            header_layout.setVisibility(View.VISIBLE);
        }

        View redPoint = vh.findView(R.id.redPoint);

        ImageView main_teacher_header = (ImageView) vh.findView(R.id.main_teacher_header);
        // Avatars are requested even when their block is hidden, with defalt_header passed as the
        // default image.
        ImageFetcher.getInstance().displayWithDisplayer(bean.courseItem.lectureAvatar,
                new RoundedBitmapDisplayer(main_teacher_header, UIUtils.dip2px(20.0F)), R.mipmap.defalt_header);
        ImageView help_teacher_header = (ImageView) vh.findView(R.id.help_teacher_header);
        ImageFetcher.getInstance().displayWithDisplayer(bean.courseItem.adviserAvatar,
                new RoundedBitmapDisplayer(help_teacher_header, UIUtils.dip2px(20.0F)), R.mipmap.defalt_header);

        // An open questionnaire (status 1) replaces the status header and the red dot with the
        // feedback button. The enter-classroom button is hidden.
        if(bean.courseItem.questionnaire != null && bean.courseItem.questionnaire.status == 1){
            vh.findView(R.id.big_class_feedback_layout).setVisibility(View.VISIBLE);
            vh.findView(R.id.big_class_feedback_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getUIFragmentHelper().openWebUrl(bean.courseItem.questionnaire.url);
                }
            });
            date_status.setVisibility(View.GONE);
            redPoint.setVisibility(View.INVISIBLE);
            vh.findView(R.id.tv_enter_classroom).setVisibility(View.INVISIBLE);
        }else{
            vh.findView(R.id.big_class_feedback_layout).setVisibility(View.GONE);


            // A status other than 0, 1 or 2 leaves the header text from the holder's previous
            // bind.
            switch (bean.courseItem.status) {
                case 0:
                    date_status.setText("即将开始");
                    break;
                case 1:
                    date_status.setText("已开课");
                    break;
                case 2:
                    date_status.setText("已结课");
                    break;
            }
            // Example: statuses 0, 0, 1 show headers on items 0 and 2 only. A header is also shown
            // when the previous item has no courseItem.
            if(position == 0){
                date_status.setVisibility(View.VISIBLE);
            }else if(((CourseItemBean) getItem(position -1)).courseItem != null && ((CourseItemBean) getItem(position)).courseItem.status == ((CourseItemBean) getItem(position -1)).courseItem.status){
                date_status.setVisibility(View.GONE);
            }else{
                date_status.setVisibility(View.VISIBLE);
            }


            // INVISIBLE rather than GONE keeps the space of the red dot and the button, so the
            // card layout does not shift between live and non-live courses.
            redPoint.setVisibility(bean.courseItem.hasLiveCourse ? View.VISIBLE : View.INVISIBLE);
            TextView tv_enter_classroom = (TextView) vh.findView(R.id.tv_enter_classroom);
            tv_enter_classroom.setVisibility(bean.courseItem.hasLiveCourse ? View.VISIBLE : View.INVISIBLE);
            tv_enter_classroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onEnterClassroomClick(position);
                    }
                }
            });
        }

    }
}
