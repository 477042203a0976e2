/*
 * Shows a list of teachers, passing each TeacherInfo to the TeacherInfoView held by its row.
 * Nothing else is configured per row.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter.section;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.view.section.TeacherInfoView;
import cn.cyvorio.androidaiclass.bean.section.TeacherInfo;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class TeacherInfoAdapter extends BaseQuickAdapter<TeacherInfo, TeacherInfoAdapter.TeacherInfoHolder> {
    public TeacherInfoAdapter(List<TeacherInfo> data) {
        super(R.layout.course_section_teacher_info_item, data);
    }

    @Override
    protected void convert(TeacherInfoHolder helper, TeacherInfo item) {
        helper.teacherInfoView.setTeacherInfo(item);
    }

    /**
     * Caches the TeacherInfoView lookup, so binding only sets data.
     */
    public static class TeacherInfoHolder extends BaseViewHolder {

        public final TeacherInfoView teacherInfoView;

        public TeacherInfoHolder(View view) {
            super(view);
            teacherInfoView = view.findViewById(R.id.teacherInfoView);
        }
    }
}
