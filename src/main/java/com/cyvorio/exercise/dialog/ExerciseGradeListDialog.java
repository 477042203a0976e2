/*
 * Shows a list of six grade names over a dark backdrop and reports the tapped position to a caller
 * listener. Callers set selectedIndex, arrowTopMargin and the listener before the view is created.
 * onViewCreatedImpl reads the first two once, to check the current row and to offset the arrow
 * view. Tapping the parent area or any row dismisses the dialog.
 */
package com.cyvorio.exercise.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.exercise.R;
import com.solsabex.framework.app.widget.AccuracListView;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 年级列表
 *
 */
public class ExerciseGradeListDialog extends FrameDialog implements View.OnClickListener {

    private View parentView;
    private View arrowTopView;
    private ListView listView;

    /**
     * The position checked in the list when it opens; it is read only in onViewCreatedImpl.
     */
    public int selectedIndex = 0;
    /**
     * Applied as a raw top margin in pixels to the arrow view; it is read only when the view is
     * created.
     */
    public int arrowTopMargin = 0;

    public interface OnItemClickListener{
        void onItemClick(int index);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }
    private OnItemClickListener itemClickListener;

    /**
     * Reads its rows from the static gradeNames map, using the list position as the key, so
     * positions 0 to 5 map to the six names.
     */
    private static class MyAdapter extends SingleTypeAdapter{
        private LayoutInflater inflater;
        public MyAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row builds its ViewHolder once and stores it in the tag,
            // and a recycled row reuses that holder.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.layout_exercise_grade_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gradeNameView.setText(gradeNames.get(position));
            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows the map size of six entries, so every position has a key.
            return gradeNames.size();
        }

        private static class ViewHolder{
            public View contentLayout;
            public TextView gradeNameView;

            public ViewHolder(View view) {
                contentLayout = view.findViewById(R.id.content_layout);
                // The name view is looked up inside content_layout, so the row layout must nest it
                // there.
                gradeNameView = (TextView) contentLayout.findViewById(R.id.live_grade_name);

            }
        }

    }

    /**
     * The keys must stay contiguous from 0, because the adapter uses list positions as keys.
     */
    public static final Map<Integer, String> gradeNames = new HashMap<>();
    static {
        gradeNames.put(0, "一年级");
        gradeNames.put(1, "二年级");
        gradeNames.put(2, "三年级");
        gradeNames.put(3, "四年级");
        gradeNames.put(4, "五年级");
        gradeNames.put(5, "六年级");
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.layout_exercise_grade_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // mRootView is inherited from the base dialog; its background is set to a dark colour
        // resource.
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_80));

        parentView = view.findViewById(R.id.parent);
        arrowTopView = view.findViewById(R.id.arrow_top);
        listView = (AccuracListView) view.findViewById(R.id.lv);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((LinearLayout.LayoutParams)arrowTopView.getLayoutParams()).topMargin = arrowTopMargin;

        MyAdapter adapter = new MyAdapter(getActivityIn());
        listView.setAdapter(adapter);
        listView.setItemChecked(selectedIndex, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Called without a null check, so setOnItemClickListener must run before any row
                // is tapped; the dialog closes after the callback returns.
                itemClickListener.onItemClick(position);
                dismiss();
            }
        });
    }
}
