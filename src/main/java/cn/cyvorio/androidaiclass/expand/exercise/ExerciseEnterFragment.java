/*
 * Shows a list of exercise entries fetched from one URL, and opens a subject's home page when an
 * entry is tapped. loadDefaultData starts the load. onProcess fetches an ExerciseEnterInfo from
 * the exercise list URL, onGet passes only non-null results to the base class, and convertToList
 * hands the parsed entries to the adapter built in onCreateViewImpl. A header row holding a back
 * image sits above the entries, so list positions run one ahead of adapter positions. Taps go to
 * openEnterPage, which acts only for indices 7, 8 and 9, and opens a page only after
 * ABGroupManager calls back.
 */
package cn.cyvorio.androidaiclass.expand.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.expand.exercise.adapter.ExerciseEnterAdapter;
import cn.cyvorio.androidaiclass.expand.exercise.bean.ExerciseEnterInfo;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.services.module.ModuleManager;

import java.util.List;

public class ExerciseEnterFragment extends ListFragment<UIFragmentHelper, ExerciseEnterInfo.OnlineExerciseEnterInfo> {
    /**
     * Created in onCreateViewImpl and returned by buildListAdapter, so it must exist before the
     * base class asks for the list adapter.
     */
    private ExerciseEnterAdapter adapter;
    /**
     * Set in onViewCreatedImpl and read only inside the ABGroupManager callbacks of openEnterPage,
     * so entry taps depend on the view having been created.
     */
    private ModuleManager moduleManager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(true);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        prepareList();
        // Built before the super call because the base view setup may request the adapter through
        // buildListAdapter, which would otherwise return null.
        adapter = new ExerciseEnterAdapter(getActivity());
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The same background goes on both the root view and the list, so the list's own
        // background does not hide it.
        view.getRootView().setBackgroundResource(R.mipmap.exercise_enter_bg);
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        // dip2px converts density-independent sizes to pixels, giving 15dp top and 10dp bottom
        // padding on any screen density.
        listView.setPadding(0, UIUtils.dip2px(15.0F), 0, UIUtils.dip2px(10.0F));
        listView.setOnItemClickListener(itemClickListener);
        listView.setBackgroundResource(R.mipmap.exercise_enter_bg);
        ImageView backImage = new ImageView(getContext());
        backImage.setImageResource(R.mipmap.exercise_enter_back);
        LinearLayout backLayout = new LinearLayout(getContext());
        // The back button's container is a 30dp square, with margins of 30dp on the left, 28dp on
        // top and 20dp on the bottom.
        LinearLayout.LayoutParams backLayoutLP = new LinearLayout.LayoutParams(UIUtils.dip2px(30.0F), UIUtils.dip2px(30.0F));
        backLayoutLP.leftMargin = UIUtils.dip2px(30.0F);
        backLayoutLP.bottomMargin = UIUtils.dip2px(20.0F);
        backLayoutLP.topMargin = UIUtils.dip2px(28.0F);
        backLayout.addView(backImage, backLayoutLP);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adding this header makes list position 0 the back row, which is why itemClickListener
        // subtracts one before reading the adapter.
        listView.addHeaderView(backLayout);
        // Runs last, after the header, the padding and the click listener are in place.
        loadDefaultData();
    }

    @Override
    protected SingleTypeAdapter<ExerciseEnterInfo.OnlineExerciseEnterInfo> buildListAdapter() {
        return adapter;
    }

    @Override
    public List<ExerciseEnterInfo.OnlineExerciseEnterInfo> convertToList(BaseObject result) {
        // Assumes the result is the ExerciseEnterInfo built by onProcess, whose list is never null
        // after a parse.
        // The entries' request takes no page: one answer holds them all, and a next page would repeat it.
        setHasMore(false);
        return ((ExerciseEnterInfo) result).exercises;
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
        // Shows the loading view before the fetch. onGet dismisses it with showContent when the
        // result is null.
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        super.onProcess(action, type, objects);

        // The action, type and objects arguments are not used: every call requests the same URL
        // and parses into a new ExerciseEnterInfo.
        String url = OnlineServices.getExerciseListUrl();
        DataAcquirer<ExerciseEnterInfo> acquirer = new DataAcquirer<>();

        return acquirer.get(url, new ExerciseEnterInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        // convertToList casts and dereferences its result. A failed fetch is kept from the base
        // class here, and showContent replaces the loading view so it does not stay on screen.
        if (result == null) {
            showContent();
            return;
        }
        super.onGet(action, type, result, objects);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header with the back button
            if (position > 0) {
                // Shifts past the header. For example, list position 1 reads adapter item 0, the
                // first entry.
                ExerciseEnterInfo.OnlineExerciseEnterInfo info = (ExerciseEnterInfo.OnlineExerciseEnterInfo) adapter.getItem(position - 1);
                openEnterPage(info);
            }
        }
    };

    /**
     * 进入答题主页
     */
    private void openEnterPage(final ExerciseEnterInfo.OnlineExerciseEnterInfo info) {
        if (info == null) {
            return;
        }
        // Index 7 loads user info of type 1, index 8 type 4, and index 9 type 5. Each then logs
        // enter type 1, 2 or 3 respectively. Any other index opens nothing.
        switch (info.index) {
            case 7:
                // The page opens only when ABGroupManager invokes onActionExec. logEnterType runs
                // right away, before that callback.
                ABGroupManager.getInstance().loadUserInfoByType(this, 1, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseSecondaryHomePage", null);
                    }
                });
                logEnterType(1);
                break;
            case 8:
                ABGroupManager.getInstance().loadUserInfoByType(this, 4, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseChineseSecondaryHomePage", null);
                    }
                });
                logEnterType(2);
                break;
            case 9:
                ABGroupManager.getInstance().loadUserInfoByType(this, 5, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseEnglishSecondaryHomePage", null);
                    }
                });
                logEnterType(3);
                break;
        }
    }

    private void logEnterType(int index) {

    }
}
