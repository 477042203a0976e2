/*
 * Binds course beans to a RecyclerView through the LoadMoreAdapter base and picks one of three row
 * layouts by view type. Item clicks and enter-button clicks go through two shared listeners. At
 * bind time each clickable view is tagged with its position under
 * R.string.add_tag_error_black_list. On click, the handler reads that tag and passes the position
 * to the outside listener, if one is set.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.BaseCourseBean;
import cn.cyvorio.androidaiclass.attendCourse.viewholder.CourseAssisantVH;
import cn.cyvorio.androidaiclass.attendCourse.viewholder.CourseCommVH;
import cn.cyvorio.androidaiclass.attendCourse.viewholder.LoadMoreVH;
import cn.cyvorio.androidaiclass.widgets.loadmore.LoadMoreAdapter;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class MainCourseAdapter extends LoadMoreAdapter {

    private List<BaseCourseBean> courses;
    public OnRecyclerViewItemClickListener itemClickListener;
    public OnRecyclerViewButtonClickListener buttonClickListener;

    /**
     * The same list goes to the base class and is kept here, so both index the same data.
     */
    public MainCourseAdapter(List list) {
        super(list);
        this.courses = list;
    }

    /**
     * One listener is shared by every row; the row's position travels in the view tag instead of
     * in a per-row listener.
     */
    private View.OnClickListener itemViewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is an Integer set in bindItemViewHolder and unboxed here. It holds the
            // position from the row's last bind.
            int position = (int) v.getTag(R.string.add_tag_error_black_list);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    };

    private View.OnClickListener enterButtonClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.string.add_tag_error_black_list);
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(position);
            }
        }
    };

    /**
     * Casts to BaseViewHolder, so createItemViewHolder must produce that type for every view type
     * the base reports.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setButtonClickListener(OnRecyclerViewButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Types 1, 2 and 3 get the assistant, common and load-more holders. Any other type yields
     * null, so only these three types can be shown.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            //助教呀课
            View assistantCourseRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_course_type_1, parent, false);
            return new CourseAssisantVH(assistantCourseRootView);
        } else if (viewType == 2) {
            View englishCourseRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_course_type_2, parent, false);
            return new CourseCommVH(englishCourseRootView);
        } else if (viewType == 3) {
            //正在加载...
            View loadMoreRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_course_type_3, parent, false);
            return new LoadMoreVH(loadMoreRootView);
        }
        return null;
    }

    public void bindItemViewHolder(BaseViewHolder baseViewHolder, int position) {

        // Only CourseCommVH rows get click hooks. Assistant rows only receive data, and load-more
        // rows bind nothing.
        if (baseViewHolder instanceof CourseAssisantVH) {
            ((CourseAssisantVH) baseViewHolder).setData(courses.get(position), position);
        } else if (baseViewHolder instanceof CourseCommVH) {
            baseViewHolder.itemView.setOnClickListener(itemViewClickHandler);
            // Tags are reset on every bind because a recycled view may still carry an earlier
            // row's position.
            baseViewHolder.itemView.setTag(R.string.add_tag_error_black_list, position);
            baseViewHolder.itemView.findViewById(R.id.tv_enter).setOnClickListener(enterButtonClickHandler);
            baseViewHolder.itemView.findViewById(R.id.tv_enter).setTag(R.string.add_tag_error_black_list, position);
            ((CourseCommVH) baseViewHolder).setData(courses.get(position), position);
        } else if (baseViewHolder instanceof LoadMoreVH) {

        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRecyclerViewButtonClickListener {
        void onButtonClick(int position);
    }
}
