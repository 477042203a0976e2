/*
 * Shows a list of jump-function entries, each drawn by the JumpFunctionView in its holder. For
 * every bound row, convert gives the view the adapter's fragment first and then the item's
 * JumpFunctionInfo.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter.section;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.view.section.JumpFunctionView;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.section.JumpFunctionInfo;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class JumpFunctionAdapter extends BaseQuickAdapter<JumpFunctionInfo, JumpFunctionAdapter.JumpFunctionHolder> {
    /**
     * Public, so callers can swap the fragment; rows bound afterwards get the new value.
     */
    public UIFragment mFragment;

    public JumpFunctionAdapter(List<JumpFunctionInfo> jumpFunctionInfoList, UIFragment fragment) {
        super(R.layout.course_section_jump_function_item, jumpFunctionInfoList);
        mFragment = fragment;
    }

    @Override
    protected void convert(JumpFunctionHolder helper, JumpFunctionInfo item) {
        // The fragment is set before the info, so the view already has it when it receives the
        // item data.
        helper.jumpFunctionView.setFragment(mFragment);
        helper.jumpFunctionView.setJumpFunctionInfo(item);
    }

    /**
     * Looks up the JumpFunctionView once, when the holder is created, and reuses it on every bind.
     */
    public static class JumpFunctionHolder extends BaseViewHolder {

        public final JumpFunctionView jumpFunctionView;

        public JumpFunctionHolder(View view) {
            super(view);
            jumpFunctionView = view.findViewById(R.id.jumpFunctionView);
        }
    }
}
