/*
 * RecyclerView holder that finds a course list row's views once per holder. Field initializers run
 * right after super(itemView) has stored itemView, so they can call itemView.findViewById.
 * mOriginPrice is looked up in the constructor and given a strikethrough paint flag. Any field
 * whose id is absent from the inflated layout stays null.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class ParentSwitchCourseListHolder extends BaseViewHolder {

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
     * Assigned in the constructor and null when the layout has no origin price view.
     */
    public TextView mOriginPrice;

    public LinearLayout mItemLabelList = itemView.findViewById(R.id.ll_item_label_list);

    public LinearLayout mItemCourseDescParent = itemView.findViewById(R.id.ll_item_course_desc_parent);

    public LinearLayout mItemFitNameParent = itemView.findViewById(R.id.ll_item_fit_name_parent);

    public TextView mItemFitName = itemView.findViewById(R.id.tv_item_fit_name);

    public LinearLayout mItemCourseCountParent = itemView.findViewById(R.id.ll_item_course_count_parent);

    public TextView mItemCourseCount = itemView.findViewById(R.id.tv_item_course_count);

    public LinearLayout mItemDifficultyParent = itemView.findViewById(R.id.ll_item_difficulty_parent);

    public LinearLayout mItemDifficultyGroup = itemView.findViewById(R.id.ll_item_difficulty_group);

    public ImageView imageView = itemView.findViewById(R.id.iv_ads);

    public TextView mDesc = itemView.findViewById(R.id.tv_item_desc);

    public ImageView mSubjectImg = itemView.findViewById(R.id.tv_item_subject_img);

    public ParentSwitchCourseListHolder(View itemView) {
        super(itemView);
        mOriginPrice = itemView.findViewById(R.id.tv_item_origin_price);
        // Only applied when the layout has the view, so a layout without it does not fail here.
        if (mOriginPrice != null) {
            // OR-ing keeps the existing paint flags and adds strikethrough, so the original price
            // is drawn crossed out.
            mOriginPrice.getPaint().setFlags(mOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
