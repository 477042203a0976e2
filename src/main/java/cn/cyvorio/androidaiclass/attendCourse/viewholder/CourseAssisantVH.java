/*
 * Binds a course header item into a RecyclerView row: the date and start time text, a title line,
 * and a Lottie status animation chosen by the item's assistantType. setData picks one of four
 * asset folders under lottie/course, records the choice in loadingType, and asks Lottie to load
 * the composition asynchronously. Each load callback applies its composition only if loadingType
 * still matches, so a recycled holder shows the animation of its latest binding. Items that are
 * not a CourseHeadBean leave the views untouched.
 */
package cn.cyvorio.androidaiclass.attendCourse.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.BaseCourseBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.CourseHeadBean;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class CourseAssisantVH extends BaseViewHolder {
    /**
     * Layout the adapter inflates for this holder type; it must contain tv_date, tv_next_title,
     * tv_next_time and lottie_status, since the findViewById results are used without null checks.
     */
    public static final int layoutRes = R.layout.layout_main_course_type_1;

    private TextView tv_date;
    private TextView tv_next_title;
    private TextView tv_next_time;
    private LottieAnimationView lottie_status;
    private ImageView iv_title;
    private boolean isFirst = true;
    /**
     * Assistant type of the most recent bind, -1 before the first; each load callback compares
     * against it to drop results from earlier binds.
     */
    private int loadingType = -1;
    public CourseAssisantVH(View itemView) {
        super(itemView);

        tv_date = itemView.findViewById(R.id.tv_date);
        tv_next_title = itemView.findViewById(R.id.tv_next_title);
        tv_next_time = itemView.findViewById(R.id.tv_next_time);
        lottie_status = itemView.findViewById(R.id.lottie_status);
    }

    /**
     * Each branch rewrites the title text and the animation, because a recycled holder keeps
     * whatever its previous bind set; an assistantType outside 0 to 3 leaves the title, the
     * animation and loadingType as that earlier bind left them.
     */
    public void setData(BaseCourseBean baseCourseBean, int position) {
        if (baseCourseBean instanceof CourseHeadBean) {
            CourseHeadBean courseHeadBean = (CourseHeadBean) baseCourseBean;
            tv_date.setText(courseHeadBean.showTime);
            tv_next_time.setText(courseHeadBean.startTimeStr);
            if (courseHeadBean.assistantType == 0) {//无助手
                tv_next_title.setText("");
                loadingType = 0;
                // Loading is asynchronous, so this callback may run after setData has returned and
                // after the holder has been bound to another item.
                LottieComposition.Factory.fromAssetFileName(lottie_status.getContext(), "lottie/course/finish/data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        // Example: bind type 0, then type 2 before the first load ends;
                        // loadingType is now 2, so this callback returns and the task animation is
                        // the one shown.
                        if (loadingType != 0) return;
                        lottie_status.setImageAssetsFolder("lottie/course/finish/images");
                        lottie_status.setComposition(composition);
                        lottie_status.playAnimation();
                        // Only this animation is drawn at 2.5 scale; the other branches set the
                        // scale back to 1, so a reused holder does not keep the enlarged size.
                        lottie_status.setScale(2.5f);
                    }
                });
            } else if (courseHeadBean.assistantType == 1) {//课前助手
                tv_next_title.setText("下节开课时间");
                loadingType = 1;
                LottieComposition.Factory.fromAssetFileName(lottie_status.getContext(), "lottie/course/class/data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (loadingType != 1) return;
                        lottie_status.setImageAssetsFolder("lottie/course/class/images");
                        lottie_status.setComposition(composition);
                        lottie_status.playAnimation();
                        lottie_status.setScale(1f);
                    }
                });
            } else if (courseHeadBean.assistantType == 2) {//学习助手
                tv_next_title.setText("完成作业时间");
                loadingType = 2;
                LottieComposition.Factory.fromAssetFileName(lottie_status.getContext(), "lottie/course/task/data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (loadingType != 2) return;
                        lottie_status.setImageAssetsFolder("lottie/course/task/images");
                        lottie_status.setComposition(composition);
                        lottie_status.playAnimation();
                        lottie_status.setScale(1f);
                    }
                });
            } else if (courseHeadBean.assistantType == 3) {
                tv_next_title.setText("观看回放");
                loadingType = 3;
                LottieComposition.Factory.fromAssetFileName(lottie_status.getContext(), "lottie/course/playback/data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (loadingType != 3) return;
                        lottie_status.setImageAssetsFolder("lottie/course/playback/images");
                        lottie_status.setComposition(composition);
                        lottie_status.playAnimation();
                        lottie_status.setScale(1f);
                    }
                });
            }
        }
    }

}
