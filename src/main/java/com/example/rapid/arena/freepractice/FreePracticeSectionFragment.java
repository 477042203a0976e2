/*
 * Shows one grade's sections in a grid and opens the mission list for the section that is tapped.
 * The grade comes from the "grade" argument in onCreateViewImpl, and the adapter is created in
 * onViewCreatedImpl. The section items arrive later from a caller through showSections, which must
 * come after onViewCreatedImpl because the adapter is null before then. A tap logs two analytics
 * events and starts FreePracticeMissionListFragment with the item, the era "Stone" and the grade.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticeSectionAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;

import java.util.HashMap;

/**
 * 自由练习-石器时代-关卡列表
 */
public class FreePracticeSectionFragment extends BaseUIFragment {
    private OnlineGradeInfo.GradeInfo gradeInfo;
    private FreePracticeSectionAdapter adapter;

    /**
     * 展示GRIDVIEW子项的监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (parent != null && parent.getAdapter() != null && parent.getAdapter() instanceof
                    FreePracticeSectionAdapter) {
                OnlineSection.SectionItemInfo item = ((FreePracticeSectionAdapter) parent.getAdapter()).getItem
                        (position);

                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Stone", gradeInfo.gradeName);
                    UMengUtils.trackEventWithParams("b_pk_grade_mission", map);
                }

                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The section label includes its grade, e.g. section "A1" in grade "G2" is
                    // logged as "A1(G2)".
                    map.put("Stone", item.sectionName + "(" + gradeInfo.gradeName + ")");
                    UMengUtils.trackEventWithParams("b_pk_mission1", map);
                }

                Bundle args = new Bundle();
                args.putSerializable("sectionItem", item);
                // The era is always "Stone" here, whatever the grade.
                args.putString("gameEra", "Stone");
                args.putSerializable("gradeInfo", gradeInfo);

                BaseUIFragment<?> fragment = BaseUIFragment.newFragment(getActivity(),
                        FreePracticeMissionListFragment.class);
                fragment.setArguments(args);
                showFragment(fragment);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 不能向右滑动关闭fragment
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The grade is read while the view is created; the click handler needs it to be non-null,
        // since it reads gradeName.
        gradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable("grade");
        return View.inflate(getActivity(), R.layout.arena_layout_free_practice_section, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        GridView gridView = (GridView) view.findViewById(R.id.era_item_gridview);
        adapter = new FreePracticeSectionAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the adapter's box animation after super.onDestroyViewImpl(); this needs
        // onViewCreatedImpl to have run, because the adapter is created there.
        adapter.stopBoxAnimation();
    }

    /**
     * 展示关卡列表
     */
    public void showSections(OnlineSection.SectionInfo sectionInfo) {
        // Null or empty input is ignored, and the grid keeps whatever items it already had.
        if (sectionInfo != null && sectionInfo.items != null && sectionInfo.items.size() > 0) {
            adapter.setItems(sectionInfo.items);
        }
    }
}
