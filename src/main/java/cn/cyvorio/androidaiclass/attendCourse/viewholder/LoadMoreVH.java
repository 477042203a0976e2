/*
 * Row holder for the load-more item: it only binds layout_main_course_type_3 and holds no views or
 * data of its own.
 */
package cn.cyvorio.androidaiclass.attendCourse.viewholder;

import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class LoadMoreVH extends BaseViewHolder {
    public static final int layoutRes = R.layout.layout_main_course_type_3;
    public LoadMoreVH(View itemView) {
        super(itemView);
    }
}
