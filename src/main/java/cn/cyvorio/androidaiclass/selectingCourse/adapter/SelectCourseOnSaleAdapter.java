/*
 * Recycler adapter that renders each OnSalesInfo in a SelectCourseOnSaleView and shows a
 * module-name header above the first item of each run of items sharing a moduleName. convert
 * passes the item and the owning fragment to the card, then compares the item's module name with
 * the previous entry in mData to decide whether the header shows.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.services.ParentUIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.OnSalesInfo;
import cn.cyvorio.androidaiclass.selectingCourse.view.SelectCourseOnSaleView;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class SelectCourseOnSaleAdapter extends BaseQuickAdapter<OnSalesInfo, SelectCourseOnSaleAdapter.SelectCourseOnSaleHolder> {

    /**
     * Handed to every card so that a click can open the item's jump URL through
     * openWebViewFragment.
     */
    private ParentUIFragment mFragment;

    public SelectCourseOnSaleAdapter(ParentUIFragment fragment, List<OnSalesInfo> data) {
        super(R.layout.select_course_onsale_item, data);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(SelectCourseOnSaleHolder helper, OnSalesInfo item) {
        helper.onSaleView.setOnSaleInfo(item);
        helper.onSaleView.setFragment(mFragment);

        // Example: module names A, A, B give headers at positions 0 and 2 only, and the first item
        // shows its header whenever its name is non-empty.
        int position = helper.getAdapterPosition();
        if (position == 0) {
            if (!TextUtils.isEmpty(item.moduleName)) {
                helper.mModuleName.setText(item.moduleName);
                helper.mModuleName.setVisibility(View.VISIBLE);
            } else {
                helper.mModuleName.setVisibility(View.GONE);
            }
        } else {
            position--;
            // If getAdapterPosition returns -1, the decrement gives -2 and the header is hidden
            // instead of reading mData out of range.
            if (position >= 0) {
                OnSalesInfo tempInfo = mData.get(position);
                // TextUtils.equals treats two nulls as equal, so consecutive items with null
                // module names show no header.
                if (!TextUtils.equals(tempInfo.moduleName, item.moduleName)) {
                    helper.mModuleName.setText(item.moduleName);
                    helper.mModuleName.setVisibility(View.VISIBLE);
                } else {
                    helper.mModuleName.setVisibility(View.GONE);
                }
            } else {
                helper.mModuleName.setVisibility(View.GONE);
            }
        }
    }

    public static class SelectCourseOnSaleHolder extends BaseViewHolder {
        SelectCourseOnSaleView onSaleView;
        TextView mModuleName;

        public SelectCourseOnSaleHolder(View itemView) {
            super(itemView);
            onSaleView = (SelectCourseOnSaleView) itemView.findViewById(R.id.selectCourseOnSaleView);
            mModuleName = (TextView) itemView.findViewById(R.id.tv_moduleName);
        }
    }
}
