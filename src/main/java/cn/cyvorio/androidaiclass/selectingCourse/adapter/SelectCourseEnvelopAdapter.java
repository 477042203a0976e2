/*
 * Binds EnvelopInfo items to rows that each hold an EnvelopItemView, using BaseQuickAdapter with
 * its own holder type. Every row receives the same status, read from the EnvelopModuleInfo given
 * to setEnvelopModuleInfo. setEnvelopModuleInfo must be called before any row binds, because
 * convert dereferences that object.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops.EnvelopInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops.EnvelopModuleInfo;
import cn.cyvorio.androidaiclass.selectingCourse.view.envelop.EnvelopItemView;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class SelectCourseEnvelopAdapter extends BaseQuickAdapter<EnvelopInfo, SelectCourseEnvelopAdapter.EnvelopAdapterHolder> {

    /**
     * Shared by all rows and null until setEnvelopModuleInfo is called.
     */
    private EnvelopModuleInfo mEnvelopModuleInfo;

    public SelectCourseEnvelopAdapter(@Nullable List<EnvelopInfo> data) {
        super(R.layout.select_course_envelop_item_view, data);
    }



    @Override
    protected void convert(EnvelopAdapterHolder helper, EnvelopInfo item) {
        // Each bind sets both the status and the envelop, so a recycled row never keeps the
        // previous item's data.
        helper.envelopItemView.setStatus(mEnvelopModuleInfo.status);
        helper.envelopItemView.setEnvelop(item);
    }

    public void setEnvelopModuleInfo(EnvelopModuleInfo mEnvelopModuleInfo) {
        this.mEnvelopModuleInfo = mEnvelopModuleInfo;
    }

    /**
     * Finds envelopItemView once when the holder is created, so convert does no lookup.
     */
    public static class EnvelopAdapterHolder extends BaseViewHolder {
        EnvelopItemView envelopItemView;

        public EnvelopAdapterHolder(View itemView) {
            super(itemView);
            envelopItemView = itemView.findViewById(R.id.envelopItemView);
        }
    }
}
