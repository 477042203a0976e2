/*
 * An account-and-security menu. The fragment itself handles clicks from the back button, the
 * change-password row and the account-deletion row, routing them by view id.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class SecurityFragment extends UIFragment implements View.OnClickListener{

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_security,null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        // Only the views registered in bindViews reach here. Any other id matches no case and does
        // nothing.
        switch (v.getId()){
            // Account deletion is shown as an instance built by BaseUIFragment.newFragment.
            // Password change passes IdentityVerifyFragment's class instead, which checks an SMS
            // code before the password screen.
            case R.id.rl_unregister_layout:{
                // 注销账号
                showFragment(BaseUIFragment.newFragment(getActivity(), DestroyAccountFragment.class));
                break;
            }
            case R.id.rl_modify_psw_layout:{
                // 修改密码
                showFragment(IdentityVerifyFragment.class,null);
                break;
            }
            case R.id.back:{
                finish();
                break;
            }
        }
    }

    /**
     * Must run after the layout is inflated. It registers this fragment as the listener for the
     * three ids that onClick switches on.
     */
    protected void bindViews(View view){
        view.findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("账户与安全");

        view.findViewById(R.id.rl_modify_psw_layout).setOnClickListener(this);
        view.findViewById(R.id.rl_unregister_layout).setOnClickListener(this);
    }
}
