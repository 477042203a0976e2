/*
 * View holder shared by both row types of SwitchCourseListAdapter. Every field is found by id in
 * itemView through field initializers, which run right after super(itemView) has stored itemView.
 * The group and course rows inflate different layouts, so a field is null whenever its id is
 * absent from the layout of that row.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class SwitchCourseListHolder extends BaseViewHolder {

    //课程相关
    public TextView mItemGroupType = itemView.findViewById(R.id.tv_item_group_type);

    //标签
    public TextView mItemSubject = itemView.findViewById(R.id.tv_item_subject);

    public TextView mItemType = itemView.findViewById(R.id.tv_item_type);

    public TextView mItemTitle = itemView.findViewById(R.id.tv_item_title);

    //头像组
    public LinearLayout mItemHeadImageList = itemView.findViewById(R.id.ll_head_image_list);

    public TextView mItemPrice = itemView.findViewById(R.id.tv_item_price);

    /**
     * Cleared and refilled with one label view per tag by the group branch of the adapter.
     */
    public LinearLayout mItemLabelList = itemView.findViewById(R.id.ll_item_label_list);

    public LinearLayout mItemCourseDescParent = itemView.findViewById(R.id.ll_item_course_desc_parent);

    /**
     * Shown or hidden by the course branch, depending on whether the course spans multiple grades.
     */
    public LinearLayout mItemFitNameParent = itemView.findViewById(R.id.ll_item_fit_name_parent);

    public TextView mItemFitName = itemView.findViewById(R.id.tv_item_fit_name);

    public LinearLayout mItemCourseCountParent = itemView.findViewById(R.id.ll_item_course_count_parent);

    public TextView mItemCourseCount = itemView.findViewById(R.id.tv_item_course_count);

    public LinearLayout mItemDifficultyParent = itemView.findViewById(R.id.ll_item_difficulty_parent);

    /**
     * Cleared and refilled with star images by the course branch.
     */
    public LinearLayout mItemDifficultyGroup = itemView.findViewById(R.id.ll_item_difficulty_group);

    /**
     * No further setup is needed here because the field initializers already did every lookup.
     */
    public SwitchCourseListHolder(View itemView) {
        super(itemView);
    }
}
