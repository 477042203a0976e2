/*
 * Callback that receives a clicked view together with its position.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
