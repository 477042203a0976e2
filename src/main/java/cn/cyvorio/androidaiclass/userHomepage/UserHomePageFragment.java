/*
 * Profile screen that shows the signed-in student's avatar, name and phone, a list of modules each
 * holding its own list of functions, and an optional image banner, or a sign-in prompt when no
 * user data comes back. Each data request uses tag 1002: onProcess fetches the student info from
 * the student-info URL, onGet renders it through showUserInfo, and onFail only stops the refresh
 * spinner. Requests are made when the view is created, on pull-to-refresh, on login, on a
 * user-info change broadcast and when the profile-edit web page closes. Scrolling and pulling also
 * move the top background image and fade in the top bar.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.userHomepage.adapter.MainProfileZoneAdapter;
import cn.cyvorio.androidaiclass.userHomepage.bean.OnlineAiClassUserInfo;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.ScrollBanner;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.xutils.widgets.refreshview.HWRefreshLayout;
import com.cyvorio.rc.xutils.widgets.refreshview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class UserHomePageFragment extends UIFragment implements View.OnClickListener{

    public static final String TAG = UserHomePageFragment.class.getSimpleName();

    @AttachViewId(R.id.scrollview)
    NestedScrollView scrollView;
    @AttachViewId(R.id.iv_head)
    private ImageView headImage;
    @AttachViewId(R.id.tv_name)
    private TextView nameText;
    @AttachViewId(R.id.tv_mobile)
    private TextView mobileText;
    @AttachViewId(R.id.recyclerView)
    private RecyclerView moduleList;
    @AttachViewId(R.id.banner)
    private ScrollBanner bannerView;

    @AttachViewId(R.id.swipe_refresh)
    private HWRefreshLayout refreshLayout;

    @AttachViewId(R.id.iv_top_bg)
    private ImageView topBgImage;
    @AttachViewId(R.id.rl_top)
    private RelativeLayout topLayout;

    /**
     * Last response from onGet; onClick reads its modifyJumpUrl, so the edit page opens only after
     * a successful load.
     */
    private OnlineAiClassUserInfo userInfo;
    private ModuleAdapter moduleAdapter;
    /**
     * Set by showUserInfo: true when the response carries a userItem, false otherwise; it stays
     * true until the first response is shown.
     */
    boolean loggedIn = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_user_home_page, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        // The second argument is the "what" code: 1 here and on pull or login, 2 for reloads after
        // profile changes, which onPreAction turns into a visible spinner.
        loadData(1002, 1);
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadData(1002, 1);
            }

            @Override
            public void onPull(float scale) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) topBgImage.getLayoutParams();
                // The image starts 300dp above its slot and comes down as the pull grows: at
                // density 3 and a 600px total drag, scale 0.5 gives -(900 - 300) = -600px.
                flp.topMargin = -(int)(UIUtils.dip2px(300.0F)-scale * refreshLayout.getTotalDragDistance());
                topBgImage.setLayoutParams(flp);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh stays enabled only while scrollY is zero or more, so it does not
                // fight the scroll view's own scrolling.
                refreshLayout.setEnabled(scrollY >= 0);
                // Bar opacity follows how far the page has scrolled compared with the bar's
                // height: with a 200px bar, scrollY 100 gives alpha 0.5.
                float alpha = Math.abs((float)scrollY/topLayout.getHeight());
                topLayout.setAlpha(alpha);
                // The background image moves up by the same amount as the content, so it scrolls
                // along with the page.
                topBgImage.setTranslationY(-scrollY);
            }
        });
        // The top bar starts fully transparent and only shows after the page is scrolled.
        topLayout.setAlpha(0f);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Logs an analytics event each time the fragment resumes.
        BoxLogUtils.logEvent("hzxx3277");
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        // Only the user-info-change action with a non-null user triggers a reload; other friend
        // broadcasts are ignored here.
        if ("friend_params_userinfo_change".equals(action)) {
            UserItem userItem = (UserItem) intent.getSerializableExtra("user");
            if (userItem != null) {
                loadData(1002, 2);
            }
        }
    }

    @Override
    public void onPreAction(int tag, int what) {
        // While a refresh is already running, the pre-action step is skipped for every tag,
        // including the base class handling.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // Reloads after profile changes show the pull spinner; the rest fall back to the base
        // class pre-action.
        if (tag == 1002 && what == 2) {
            refreshLayout.setRefreshing(true);
        } else {
            super.onPreAction(tag, what);
        }
    }

    @Override
    public BaseObject onProcess(int tag, int what, Object... params) {
        switch (tag) {
            case 1002:
                String studentInfoUrl = OnlineServices.getStudentInfoUrl();
                return new DataAcquirer<OnlineAiClassUserInfo>().get(studentInfoUrl, new OnlineAiClassUserInfo());
            default:
                return super.onProcess(tag, what, params);
        }
    }

    @Override
    public void onGet(int tag, int what, BaseObject baseObject, Object... params) {
        super.onGet(tag, what, baseObject, params);
        // The spinner is stopped for every tag before the result is handled.
        refreshLayout.setRefreshing(false);
        switch (tag) {
            case 1002:
                // A null result reaches showUserInfo and puts the page into its signed-out state.
                userInfo = (OnlineAiClassUserInfo) baseObject;
                showUserInfo(userInfo);
                break;
        }
    }

    @Override
    public void onFail(int tag, int what, BaseObject baseObject, Object... params) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_parent_setting) {
            getUIFragmentHelper().openSettings();
        }else if (view.getId() == R.id.rl_user_top){
            // Tapping the header opens the edit page only when the last load supplied a non-empty
            // edit URL.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.modifyJumpUrl)){
                WebFragment modifyFt = BaseUIFragment.newFragment(getActivity(), WebFragment.class);
                Bundle params = new Bundle();
                params.putString("weburl", userInfo.modifyJumpUrl);
                modifyFt.setArguments(params);
                modifyFt.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View view, float v) {

                    }

                    @Override
                    public void onPanelOpened(View view) {

                    }

                    @Override
                    public void onPanelClosed(View view) {
                        // When the edit page is slid closed, the profile is fetched again with
                        // what 2 so changes show at once.
                        loadData(1002, 2);
                    }
                });
                showFragment(modifyFt);
            }
        }
    }

    @Override
    protected void onLoginImpl(UserItem userItem) {
        super.onLoginImpl(userItem);
        loadData(1002, 1);
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.rl_user_top).setOnClickListener(this);
        rootView.findViewById(R.id.iv_parent_setting).setOnClickListener(this);

        moduleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        moduleAdapter = new ModuleAdapter(getActivity());
        moduleList.setAdapter(moduleAdapter);
    }

    private void showUserInfo(OnlineAiClassUserInfo info){
        // A missing response or a missing userItem both take the signed-out branch below.
        if (info != null && info.userItem != null){
            loggedIn = true;
            ImageFetcher.getInstance().displayWithDisplayer(info.userItem.headPhoto, new RoundDisplayer(headImage, getResources().getColor(R.color.white), UIUtils.dip2px(2f)),
                    R.mipmap.user_default_student_icon);
            // An empty name falls back to a default nickname.
            nameText.setText(TextUtils.isEmpty(info.userItem.name) ? "默认昵称" : info.userItem.name);
            mobileText.setText(info.userItem.mobile);
            moduleAdapter.setItems(info.functionInfos);
            if (info.bannerItems.size() > 0){
                bannerView.setVisibility(View.VISIBLE);
                List<String> imageUrls = new ArrayList<>();
                for (int i=0;i<info.bannerItems.size();i++){
                    imageUrls.add(info.bannerItems.get(i).imageUrl);
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                // The banner spans the screen minus its side margins: a 1080px screen with 16px
                // margins gives 1048px.
                int width = com.cyvorio.base.utils.UIUtils.getScreenWidth(getActivity())-lp.leftMargin-lp.rightMargin;
                bannerView.setBannerRadius(UIUtils.dip2px(4.0F));
                bannerView.setImageUrls(imageUrls, width, 0.17910448F);
                bannerView.setBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Uses the info captured for this render, so positions match the URL list
                        // the banner was built from.
                        getUIFragmentHelper().openUrl(info.bannerItems.get(position).jumpUrl);
                    }
                });
            }else{
                bannerView.setVisibility(View.GONE);
            }
        }else{
            loggedIn = false;
            ImageFetcher.getInstance().displayWithDisplayer("", new RoundDisplayer(headImage, getResources().getColor(R.color.white), UIUtils.dip2px(2f)),
                    R.mipmap.user_default_student_icon);
            nameText.setText("登录/注册");
            mobileText.setText("登录/注册后查看更多内容");
            // Clears the module list when no user is shown.
            moduleAdapter.setItems(null);
            bannerView.setVisibility(View.GONE);
        }
    }

    private void openFunction(OnlineAiClassUserInfo.FunctionItem item){
        // Functions without a jump URL do nothing when tapped.
        if (!TextUtils.isEmpty(item.jumpUrl)){
            WebUtils.openHybridInMain(this, item.jumpUrl);
        }
    }

    /**
     * Each row is one module: an optional title above a vertical list of its function items.
     */
    class ModuleAdapter extends SingleRecycleViewAdapter {

        public ModuleAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((HashViewHolder)holder, position);
        }

        public HashViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's own layout params from the XML are not
            // applied.
            View rootView = View.inflate(UserHomePageFragment.this.getContext(), R.layout.layout_profile_module,null);
            HashViewHolder hashViewHolder = new HashViewHolder(rootView);
            // Registers child views so bindItem can fetch them from the holder with findView.
            hashViewHolder.registerView(R.id.tv_title);
            hashViewHolder.registerView(R.id.recyclerView);
            return hashViewHolder;
        }

        public void bindItem(final HashViewHolder vh, int position) {
            OnlineAiClassUserInfo.MineModuleInfo item = (OnlineAiClassUserInfo.MineModuleInfo)this.getItem(position);

            TextView titleText = (TextView)vh.findView(R.id.tv_title);
            RecyclerView moduleListView = (RecyclerView)vh.findView(R.id.recyclerView);

            // The title is hidden when the module has no name, and shown again for a named one
            // because holders are reused.
            if (TextUtils.isEmpty(item.name)){
                titleText.setVisibility(View.GONE);
            }else{
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(item.name);
            }

            // A new inner adapter and layout manager are created on every bind, so each row shows
            // only its own module's items.
            MainProfileZoneAdapter functionAdapter = new MainProfileZoneAdapter();

            moduleListView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            moduleListView.setAdapter(functionAdapter);
            // Nested scrolling is off so the inner list lays out fully and the outer scroll view
            // does all the scrolling.
            moduleListView.setNestedScrollingEnabled(false);

            functionAdapter.setNewData(item.functionItems);
            functionAdapter.setOnLayoutClickListener(new MainProfileZoneAdapter.OnLayoutClickListener() {
                @Override
                public void onLayoutClick(OnlineAiClassUserInfo.FunctionItem item) {
                    // This item is the tapped function, which shadows the module item of the
                    // enclosing bindItem.
                    openFunction(item);
                }
            });
        }
    }
}
