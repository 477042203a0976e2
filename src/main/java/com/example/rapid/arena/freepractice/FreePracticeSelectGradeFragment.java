/*
 * Shows the grade list fetched from the server, marks the current user's saved grade as selected,
 * and lets the user pick another. The load started by loadDefaultData(1) reaches onGet under
 * action 1. onProcess supplies that data from the grade list URL, and onGet builds a fresh adapter
 * and chooses the selected grade. Tapping a row saves the grade code and name under keys made of
 * KEY_GRADE or KEY_GRADE_NAME plus the current user id, so each user keeps their own choice. The
 * tap then sends a "change_grade" bundle to the friend fragment and closes.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.freepractice.adapter.FreePracticeSelectGradeAdapter;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自由练习选择年级列表fragment
 */
@Scene("freePracticeSelectGradeFragment")
public class FreePracticeSelectGradeFragment extends BaseUIFragment {
    private ListView mGradeList;
    private ImageView mIvClose;

    private OnlineConfigService mConfigService;
    private FreePracticeSelectGradeAdapter mAdapter;

    /**
     * Key prefixes only: the stored key appends Utils.getCurrentUserId(), so for user id 42 the
     * grade is kept under KEY_GRADE + "42".
     */
    public static final String KEY_GRADE = "key_free_practice_grade";
    public static final String KEY_GRADE_NAME = "key_free_practice_grade_name";


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mConfigService = (OnlineConfigService) getSystemService("service_config");
        View view = View.inflate(getActivity(), R.layout.arena_layout_free_practice_select_grade, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        mGradeList = (ListView) view.findViewById(R.id.selfstudy_blockade_list);
        mGradeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is only read when at least one row is laid out, since an empty
                // list has no child at index 0.
                if (mGradeList != null && mGradeList.getChildCount() > 0) {
                    boolean firstItemVisible = mGradeList.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mGradeList.getChildAt(0).getTop() == 0;
                    boolean mSwipeRefreshEnabled = firstItemVisible && topOfFirstItemVisible;
                }
            }
        });

        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leaves the saved grade unchanged and notifies no other fragment.
                finish();
            }
        });
        // Action 1 is the only action onGet handles, so any reload must use the same action to
        // refresh the list.
        loadDefaultData(1);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadDefaultData(1);
        }

    };

    @Override
    protected Animation getAnimationIn() {
        // Fades the page in from fully transparent to opaque over 300 ms, and the matching exit
        // animation below reverses it.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation getAnimationOut() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onGet(int placeholderId, int action, BaseObject baseObject, Object... result) {
        super.onGet(placeholderId, action, baseObject, result);
        // The cast runs before the switch, so every load result delivered here must be an
        // OnlineGradeInfo.
        OnlineGradeInfo gradeInfo = (OnlineGradeInfo) baseObject;
        switch (action) {
            case 1:
                // The old adapter is detached and a new one built on every load, so a reload
                // replaces the rows instead of adding to them.
                mGradeList.setAdapter(null);
                mAdapter = new FreePracticeSelectGradeAdapter(getActivity());
                mAdapter.setItems(gradeInfo.gradeList);
                mGradeList.setAdapter(mAdapter);
                mGradeList.setOnItemClickListener(mBlockGradeClickListener);

                // 当前用户的已选择的年级
                String currentUserSelectedGrade = AppPreferences.getStringValue(KEY_GRADE + Utils.getCurrentUserId());
                // 未选择过时默认选择第一个年级
                if (TextUtils.isEmpty(currentUserSelectedGrade) && null != gradeInfo.gradeList
                        && !gradeInfo.gradeList.isEmpty() && null != gradeInfo.gradeList.get(0)) {
                    mAdapter.setSelectedGrade(gradeInfo.gradeList.get(0).grade);
                } else {
                    mAdapter.setSelectedGrade(currentUserSelectedGrade);
                }
                break;
        }
    }

    @Override
    public void onFail(int placeholderId, int action, BaseObject baseObject, Object... result) {
        super.onFail(placeholderId, action, baseObject, result);
    }

    @Override
    public void onPreAction(int action, int placeholderId) {
        super.onPreAction(action, placeholderId);
        // Makes the loading overlay transparent so the page behind it stays visible while grades
        // load.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public UrlModelPair getRequestUrlModelPair(int placeholderId, int action, Object... param) {
        // Hands the base fragment the entry page URL paired with a blank OnlineGradeInfo to fill.
        String url = OnlineServices.getEntryPageUrl();
        return new UrlModelPair(url, new OnlineGradeInfo());
    }

    @Override
    public BaseObject onProcess(int placeholderId, int action, Object... result) {
        String url = OnlineServices.getGradeListUrl();
        DataAcquirer<OnlineGradeInfo> acquirer = new DataAcquirer<OnlineGradeInfo>();
        // The object returned here is what onGet casts to OnlineGradeInfo.
        return acquirer.acquire(url, new OnlineGradeInfo(), -1L);
    }

    private AdapterView.OnItemClickListener mBlockGradeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count header rows, so with one header a tap at position 1 maps to
            // adapter item 0.
            OnlineGradeInfo.GradeInfo gradeInfo = (OnlineGradeInfo.GradeInfo) mAdapter
                    .getItem(position - mGradeList.getHeaderViewsCount());
            Map<String, String> params = new HashMap<>();
            params.put("grade", "" + position);
            BoxLogUtils.logEvent("ssnj01");
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.KEY_ACTION, "change_grade");
            bundle.putSerializable("grade", gradeInfo);
            // The bundle goes to the fragments named by getFriendsTags and getFriendIds and
            // carries the whole GradeInfo under "grade".
            notifyFriendsDataChange(bundle);

            // 把选择的年级和名称保存至SP
            AppPreferences.setStringValue(KEY_GRADE + Utils.getCurrentUserId(), gradeInfo.grade);
            AppPreferences.setStringValue(KEY_GRADE_NAME + Utils.getCurrentUserId(), gradeInfo.gradeName);
            finish();
        }
    };

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{
                FreePracticeFragment.class
        };
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"freePracticeFragment"};
    }
}
