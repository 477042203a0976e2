/*
 * Click listener that re-runs the fragment's load chain through its reload method.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.view.View;

/**
 * 点击后重新加载数据
 */
class ReloadClickListener implements View.OnClickListener {
    ParentBaseSubjectCourseFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
