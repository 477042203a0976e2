/*
 * Base for arena pages that load one response and show it as a title, a header line and a plain
 * text list. onViewCreatedImpl sets the title and the back button, then calls loadDefaultData(1).
 * The subclass's onProcess fetches the data, and onGet passes the result to getHeader and getItems
 * to fill the header and the list.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.List;

/**
 * A page of the arena that lists what one request of the arena's grade ("key_grade_num") gives,
 * under the title of the arguments, with a line of its own above the list.
 */
public abstract class ArenaListFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_arena_list_title)).setText(getTitle());
        view.findViewById(R.id.iv_arena_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDefaultData(1);
    }

    protected int getGrade() {
        // Falls back to grade 1 when the arguments carry no key_grade_num, though the arguments
        // themselves must be present.
        return getArguments().getInt("key_grade_num", 1);
    }

    protected abstract String getTitle();

    /**
     * The line above the list, or null for none.
     */
    protected abstract String getHeader(BaseObject result);

    protected abstract List<String> getItems(BaseObject result);

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        // The framework's handling runs first, then both views are found through getContentView
        // and replaced on each successful load.
        super.onGet(action, pageNo, result, params);
        ((TextView) getContentView().findViewById(R.id.tv_arena_list_header)).setText(getHeader(result));
        ((ListView) getContentView().findViewById(R.id.lv_arena_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getItems(result)));
    }
}
