/*
 * Shows a dialog summarizing one exercise level and the knowledge points it covers. The caller
 * hands in the level data and one click listener through setData before the view is created.
 * onViewCreatedImpl then reads that stored data to pick which buttons show, the type label, the
 * level number and the list. The inner adapter fills one numbered row per knowledge point. Every
 * button, including close, reports to the same listener, so the caller tells them apart by the
 * clicked view.
 */
package com.cyvorio.exercise.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseKnowledgePointList;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.List;

public class ExerciseKnowledgePointDialog extends FrameDialog {

    /**
     * Fills each row with a two-digit position number and the knowledge text of the bean at that
     * position.
     */
    private class KnowledgeListAdapter extends SingleTypeAdapter<OnlineExerciseKnowledgePointList.KnowledgeListBean>{

        public KnowledgeListAdapter(Context context) {
            super(context);
        }

        private class ViewHolder {
            TextView knowledgeTagName;
            TextView knowledgePointName;
            ImageView[] rightImg = new ImageView[3];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View itemView = convertView;
            // A new row is inflated only when there is no recycled view; its holder is stored as
            // the view tag, so recycled rows reuse the cached TextViews instead of searching
            // again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = View.inflate(context, R.layout.layout_exercise_knowledge_point_dialog_item, null);
                viewHolder.knowledgeTagName = itemView.findViewById(R.id.knowledge_point_name_txt);
                viewHolder.knowledgePointName = itemView.findViewById(R.id.tv_knowledge_point_index);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            OnlineExerciseKnowledgePointList.KnowledgeListBean knowledgeListBean = getItem(position);
            // Numbers are 1-based and zero-padded to at least two digits: position 0 shows "01",
            // position 9 shows "10" and position 99 shows "100".
            viewHolder.knowledgePointName.setText(String.format("%02d", position+1));
            viewHolder.knowledgeTagName.setText(knowledgeListBean.knowledge);
            return itemView;
        }
    }

    @AttachViewStrId(value = "btn_cancel")
    Button  btnCancel;

    @AttachViewStrId(value = "btn_ok")
    Button  btnOk;

    @AttachViewStrId(value = "btn_single")
    Button  btnSingle;

    @AttachViewStrId(value = "btn_close")
    ImageView btnClose;

    @AttachViewStrId(value = "knowledge_point_list")
    ListView knowledgePointList;

    @AttachViewStrId(value = "tv_section_index")
    TextView sectionIndex;

    @AttachViewStrId(value = "tv_question_type")
    TextView questionType;
    @AttachViewStrId(value = "reward_tip")
    TextView rewardTip;

    /**
     * Both fields are read only in onViewCreatedImpl, so setData must run before the view is
     * created or the dialog keeps its layout defaults.
     */
    OnlineExerciseKnowledgePointList knowledgePointData;
    View.OnClickListener clickListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.exercise_knowledge_point_dialog, null);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return super.onCreateViewImpl(bundle);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // With no data, only the close button gets the listener; the other buttons, labels and
        // list keep their layout state.
        if (knowledgePointData != null) {
            // Status 3 shows the paired cancel and OK buttons, status 2 shows the single button
            // with one label, and any other status shows the single button with a different label.
            // Only the buttons made visible get the listener.
            if(knowledgePointData.status == 3){
                btnCancel.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.VISIBLE);
                btnSingle.setVisibility(View.GONE);
                btnCancel.setText("返回");
                btnOk.setText("重新挑战");
                btnCancel.setOnClickListener(clickListener);
                btnOk.setOnClickListener(clickListener);

            } else if (knowledgePointData.status == 2) {
                btnCancel.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                btnSingle.setVisibility(View.VISIBLE);
                btnSingle.setText("订正错题");
                btnSingle.setOnClickListener(clickListener);
            } else {
                btnCancel.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                btnSingle.setVisibility(View.VISIBLE);
                btnSingle.setText("开始挑战");
                btnSingle.setOnClickListener(clickListener);
            }

            // Only levelType values 21 to 25 set a label; any other value leaves the text from the
            // layout.
            if (knowledgePointData.levelType == 22){
                questionType.setText("复习题");
            }else if(knowledgePointData.levelType == 21){
                questionType.setText("知识点");
            }else if (knowledgePointData.levelType == 23){
                questionType.setText("视频");
            }else if (knowledgePointData.levelType == 24){
                questionType.setText("练习题");
            }else if (knowledgePointData.levelType == 25){
                questionType.setText("自适应复习");
            }
            // The reward tip is only ever made visible here and never hidden, so its hidden state
            // must come from the layout.
            if(knowledgePointData.isFinished)
                rewardTip.setVisibility(View.VISIBLE);

            // sectionIndex is zero-based, so index 0 is passed to the exercise_level format string
            // as 1.
            sectionIndex.setText(String.format(getString(R.string.exercise_level),knowledgePointData.sectionIndex + 1));

            // The list is shown only if at least one entry has non-empty knowledge text; a list
            // whose names are all empty is hidden.
            if (hasKnowledgeNames(knowledgePointData.knowledgeList)) {
                KnowledgeListAdapter knowledgeListAdapter = new KnowledgeListAdapter(getActivityIn());
                knowledgeListAdapter.setItems(knowledgePointData.knowledgeList);
                knowledgePointList.setAdapter(knowledgeListAdapter);
                knowledgePointList.setVisibility(View.VISIBLE);
            } else {
                knowledgePointList.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = knowledgePointList.getLayoutParams();
            int maxKnowledgePoint = 3;
            // The value from UIUtils.getScreenHeight decides how many rows fit: 1280 or more
            // allows 6, anything lower allows 3.
            int deviceDpi = UIUtils.getScreenHeight(getActivityIn());
            if(deviceDpi >= 1280){
                maxKnowledgePoint = 6;
            }
            // The list height is capped rows times one 33 dp row. For example, 5 points allow 5
            // rows on a 1920 screen but only 3 on an 800 screen, and a null or empty list gives
            // height 0.
            int size = knowledgePointData.knowledgeList == null ? 0 : knowledgePointData.knowledgeList.size();
            int pointSize = size > maxKnowledgePoint ? maxKnowledgePoint : size;
            int pointHeight = UIUtils.dip2px(33.0F);
            layoutParams.height = pointHeight * pointSize;
            knowledgePointList.setLayoutParams(layoutParams);
        }

        btnClose.setOnClickListener(clickListener);
    }

    /**
     * Returns true at the first entry whose knowledge text is non-empty; a null list, an empty
     * list or a list with only empty names gives false.
     */
    private boolean hasKnowledgeNames(List<OnlineExerciseKnowledgePointList.KnowledgeListBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                String knowledgeName = data.get(i).knowledge;
                if (!TextUtils.isEmpty(knowledgeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setData(OnlineExerciseKnowledgePointList data, View.OnClickListener clickListener) {
        this.knowledgePointData = data;
        this.clickListener = clickListener;
    }
}
