/*
 * Lists exercise entries fetched by a single GET, under a header row with a back button, on a
 * themed background. onViewCreatedImpl builds the header and starts loadDefaultData; onProcess
 * fetches the entries, and convertToList turns the reply into rows and ends paging. A tap maps the
 * list position to an adapter item. For entry index 7, 8 or 9, handleItemClick asks ABGroupManager
 * to load user info of a matching type and logs the tap at once. The callback then opens a
 * secondary home page through the module manager; any other index does nothing.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.services.ParentOnlineServices;
import cn.cyvorio.androidaiclass.bean.ExerciseEnterInfo;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.ExerciseEnterAdapter;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseEnterFragment extends ListFragment<UIFragmentHelper, ExerciseEnterInfo.OnlineExerciseEnterInfo> {

    /**
     * Built in onCreateViewImpl and handed to the list base class by buildListAdapter.
     */
    private ExerciseEnterAdapter adapter;
    private ModuleManager moduleManager;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header with the back button
            if (position <= 0){
                return;
            }
            // Subtracts the header row: list position 1 is adapter item 0.
            ExerciseEnterInfo.OnlineExerciseEnterInfo info = adapter.getItem(position - 1);
            handleItemClick(info);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        hideTitleBar();
        // Assigned before super.onCreateViewImpl, so a buildListAdapter call during the base setup
        // gets this adapter instead of null.
        adapter = new ExerciseEnterAdapter(getActivity());
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.getRootView().setBackgroundResource(R.drawable.exercise_enter_bg);

        // Looked up by service name; the tap callbacks use it to open the secondary home pages.
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");

        listView.setPadding(0, UIUtils.dip2px(15f), 0, UIUtils.dip2px(10f));
        listView.setOnItemClickListener(itemClickListener);
        listView.setBackgroundResource(R.drawable.exercise_enter_bg);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.exercise_enter_back);
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(30f), UIUtils.dip2px(30f));
        params.leftMargin = UIUtils.dip2px(30f);
        params.bottomMargin = UIUtils.dip2px(20f);
        params.topMargin = UIUtils.dip2px(28f);
        layout.addView(imageView, params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header shifts every entry down one list position, which the click listener undoes.
        listView.addHeaderView(layout);
        loadDefaultData();
    }

    @Override
    protected SingleTypeAdapter<ExerciseEnterInfo.OnlineExerciseEnterInfo> buildListAdapter() {
        return adapter;
    }

    @Override
    public List<ExerciseEnterInfo.OnlineExerciseEnterInfo> convertToList(BaseObject data) {
        // The entries' request takes no page: one answer holds them all, and a next page would repeat it.
        setHasMore(false);
        return ((ExerciseEnterInfo) data).mInfoList;
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
        // Shows the loading view for every action, after the base handling.
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // The base result is discarded; every action, whatever its type, makes the same GET.
        super.onProcess(action, type, objects);
        String url = ParentOnlineServices.getExerciseListPageUrl();
        DataAcquirer<ExerciseEnterInfo> acquirer = new DataAcquirer<>();
        ExerciseEnterInfo info = acquirer.get(url, new ExerciseEnterInfo());
        return info;
    }

    @Override
    public void onGet(int action, int type, BaseObject data, Object... objects) {
        // A null reply only switches back to the content view and skips the base handling, leaving
        // the list as it was.
        if (data == null) {
            showContent();
            return;
        }
        super.onGet(action, type, data, objects);
    }

    /**
     * 处理点击事件
     */
    private void handleItemClick(ExerciseEnterInfo.OnlineExerciseEnterInfo info){
        if (info == null){
            return;
        }
        switch (info.index){
            case 7:
                // The page opens only in the listener's callback, after user info of type 1 is
                // loaded; the click log below is written straight away, whether or not the page
                // opens.
                ABGroupManager.getInstance().loadUserInfoByType(this, 1, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        /**
                         * 进入二级首页
                         */
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseSecondaryHomePage", null);
                    }
                });
                logEntryClick(1);
                break;
            case 8:
                /**
                 * 语文二级首页
                 */
                ABGroupManager.getInstance().loadUserInfoByType(this, 4, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        /**
                         * 进入二级首页
                         */
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseChineseSecondaryHomePage", null);
                    }
                });
                logEntryClick(2);
                break;
            case 9:
                /**
                 * 英语二级首页
                 */
                ABGroupManager.getInstance().loadUserInfoByType(this, 5, new ABGroupManager.IActionExecListener() {
                    @Override
                    public void onActionExec() {
                        /**
                         * 进入二级首页
                         */
                        moduleManager.openFragment(ExerciseEnterFragment.this, "exercise", "exerciseEnglishSecondaryHomePage", null);
                    }
                });
                logEntryClick(3);
                break;
        }
    }

    /**
     * 二级首页入口点击日志
     * @param clsss 1--数学；2--语文；3--英语
     */
    private void logEntryClick(int clsss){
        // Builds the event parameters: a fixed event value of 1 and the subject class as a string.
        Map<String,String> values = new HashMap();
        values.put("event", "1");
        values.put("class","" + clsss);
        BoxLogUtils.logEvent("hzxx1015", values, false);
    }
}
