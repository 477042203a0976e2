/*
 * Builds the about screen: a toolbar with a back button and title, the app version, two underlined
 * agreement links, and rows for reporting, qualifications and fund supervision. The framework
 * lifecycle calls onCreateImpl, onCreateViewImpl and then onViewCreatedImpl, which runs setupViews
 * to set the labels and register this fragment as the click listener of each control. onClick then
 * dispatches on the view id. Some rows open a web url through the fragment helper, the two
 * agreement links push a WebFragment with url and title arguments, and the back button finishes
 * the fragment.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;

public class AboutFragment extends UIFragment implements View.OnClickListener {
    private static final String TAG = AboutFragment.class.getSimpleName();

    /**
     * setupViews uses these annotated fields directly, so they must be bound before
     * onViewCreatedImpl calls it.
     */
    @AttachViewId(R.id.tv_version_name)
    private TextView versionText;

    @AttachViewId(R.id.tv_user_policy)
    private TextView policyText;

    @AttachViewId(R.id.tv_user_deal)
    private TextView dealText;

    @AttachViewId(R.id.about_panel)
    private ViewGroup aboutPanel;

    @AttachViewId(R.id.rl_report_layout)
    private RelativeLayout reportLayout;

    @AttachViewId(R.id.rl_qualifications_layout)
    private RelativeLayout qualificationsLayout;

    /**
     * Read only when the report row is tapped, to get the harm page url from the online config.
     */
    @SystemService("service_config")
    OnlineConfigService configService;

    /**
     * 创建
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    /**
     * 创建View
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The layout is inflated without a parent view.
        return View.inflate(getActivity(), R.layout.fragment_about, null);
    }

    /**
     * 构建view
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in setupViews points here; a click on an id with no matching
        // case does nothing.
        switch (v.getId()) {
            case R.id.rl_fund_superivision_layout:
                getUIFragmentHelper().openWebUrl(OnlineServices.getSuperviseImageUrl());
                break;
            case R.id.tv_user_policy:
                Bundle bundle6 = new Bundle();
                // Only the privacy page gets the protocolShow=true query appended; the service
                // agreement url is passed unchanged.
                bundle6.putString("weburl", OnlineServices.getPrivacyPolicyUrl() + "?protocolShow=true");
                bundle6.putString("title", "用户隐私协议");
                WebFragment usagePolicyFrag = WebFragment.newFragment(getActivity(), WebFragment.class);
                usagePolicyFrag.setArguments(bundle6);
                showFragment(usagePolicyFrag);
                break;

            case R.id.tv_user_deal:
                Bundle bundle7 = new Bundle();
                bundle7.putString("weburl", OnlineServices.getServiceAgreementUrl());
                bundle7.putString("title", "用户服务协议");
                WebFragment fragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                fragment.setArguments(bundle7);
                showFragment(fragment);
                break;

            case R.id.rl_report_layout:
                // The cast expects the config service to hold an OnlineParentConfigInfo; the url
                // is read at click time, so it reflects the config current at that moment.
                OnlineParentConfigInfo onlineParentConfigInfo = (OnlineParentConfigInfo) configService.getConfigInfo();
                String url = onlineParentConfigInfo.harm;
                getUIFragmentHelper().openWebUrl(url);
                break;

            case R.id.rl_qualifications_layout:
                // The qualifications page uses a fixed address instead of a value from the config.
                getUIFragmentHelper().openWebUrl("https://appd.learning-app.example/certificate/certificate.html");
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    protected void setupViews(View view) {
        View mainToolbar = view.findViewById(R.id.main_toolbar);
        mainToolbar.setVisibility(View.VISIBLE);
        View mainLeftView = view.findViewById(R.id.back);
        mainLeftView.setOnClickListener(this);
        TextView mainTitew = (TextView) view.findViewById(R.id.tv_title);
        mainTitew.setText("关于学伴");

        // The label is a fixed prefix followed by the version name that VersionUtils reads for the
        // app context.
        versionText.setText("学伴乐园v" + VersionUtils.getVersionName(App.getAppContext()));
        // The underline is set on the paint, so it covers the whole text without spans.
        policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dealText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        policyText.setOnClickListener(this);
        dealText.setOnClickListener(this);
        aboutPanel.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        qualificationsLayout.setOnClickListener(this);
        // The fund supervision row has no bound field, so it is looked up in the inflated view
        // here.
        view.findViewById(R.id.rl_fund_superivision_layout).setOnClickListener(this);
    }
}
