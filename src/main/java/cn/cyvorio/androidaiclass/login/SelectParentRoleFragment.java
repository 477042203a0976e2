/*
 * Lets a parent pick their relationship to a student from a seven-tile grid and registers that
 * role with the server. Tapping a tile stores its adapter position in selectedIndex, highlights it
 * through the adapter and enables submit. Submit, or skip (which selects the last tile), calls
 * loadDefaultData(1). onProcess turns selectedIndex into a role code and posts it. onGet then
 * clears the activity's fragments and passes the same code to LoginService.onParentRoleSelected,
 * while onFail restores the content and toasts the error.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;

public class SelectParentRoleFragment extends UIFragment {

    private RecyclerView roleRecyclerView;
    private SelectParentRoleGridAdapter gridAdapter;
    /**
     * -1 means nothing is chosen, and submit ignores clicks in that state. Any other value is an
     * adapter position from 0 to 6.
     */
    private int selectedIndex = -1;
    private TextView submitButton;
    private TextView skipText;
    private TextView roleTitleText;
    private LoginService loginService;
    private boolean isFromStudent;
    private String userName;
    private TextView upgradeDesText;
    private SecurityService securityService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        securityService = (SecurityService) getSystemService("com.cyvorio.security");
        // Arguments are optional. Without them, isFromStudent stays false and userName stays null.
        if (getArguments() != null) {
            userName = getArguments().getString("user_name");
            isFromStudent = getArguments().getBoolean("is_from_student", false);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_parent_role, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        BoxLogUtils.logEvent("njz0022", null, false);
        skipText = (TextView) view.findViewById(R.id.skip_text);
        roleTitleText = (TextView) view.findViewById(R.id.tv_parent_role);
        roleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_parent_role);
        submitButton = (TextView) view.findViewById(R.id.btn_submit);
        upgradeDesText = (TextView) view.findViewById(R.id.tv_upgrade_des);
        // The upgrade description is shown only for the student flow. Otherwise it keeps its
        // layout visibility.
        if (isFromStudent) {
            upgradeDesText.setVisibility(View.VISIBLE);
        }

        submitButton.setOnClickListener(clickListener);
        skipText.setOnClickListener(clickListener);

        gridAdapter = new SelectParentRoleGridAdapter(getContext());
        roleRecyclerView.setAdapter(gridAdapter);
        roleTitleText.setText("我是" + userName + "同学的");

        // 使用3列的网格
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        roleRecyclerView.setLayoutManager(manager);

        gridAdapter.setOnItemClickListener(new SelectParentRoleGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position is resolved from the clicked tile view. setSelectedPosition then
                // rebinds the grid to move the highlight.
                selectedIndex = roleRecyclerView.getChildAdapterPosition(view);
                gridAdapter.setSelectedPosition(selectedIndex);
                // Once any tile is chosen, submit stays enabled, because a selection can only
                // change, never be cleared.
                submitButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onPreAction(int action, int type) {
        // Hides the keyboard before the request starts.
        UIUtils.hideSoftInput(getActivity());
    }

    @Override
    public BaseObject onProcess(int what, int onLineState, Object... objects) {
        String url = OnlineServices.getCreateParentRoleUrl();
        ArrayList<KeyValuePair> list = OnlineServices.getCommonParams();
        // Position maps to code as index plus one. For example, index 0 (father) gives 1 and index
        // 5 gives 6. Index 6 gives 7, which becomes 20.
        int roleCode = selectedIndex + 1;
        // 最后一项（其他监护人）的角色码为20
        if (roleCode == 7) {
            roleCode = 20;
        }
        list.add(new KeyValuePair("roleCode", "" + roleCode));
        BaseObject baseObject = new DataAcquirer<>().post(url, null, list, new BaseObject());
        return baseObject;
    }

    @Override
    public void onGet(int what, int subAction, BaseObject baseObject, Object... obj) {
        super.onGet(what, subAction, baseObject, obj);
        // This repeats the mapping in onProcess. Both must change together, or the server and
        // LoginService will receive different codes.
        int roleCode = selectedIndex + 1;
        // 最后一项（其他监护人）的角色码为20
        if (roleCode == 7) {
            roleCode = 20;
        }
        // getActivity is null once the fragment is detached, so clearing the fragments is skipped
        // in that case. The service is still notified.
        if (getActivity() != null) {
            NavigateActivity navigateActivity = (NavigateActivity) getActivity();
            navigateActivity.removeAllFragment();
        }
        loginService.onParentRoleSelected(roleCode);
    }

    @Override
    public void onFail(int what, int subAction, BaseObject baseObject, Object... obj) {
        super.onFail(what, subAction, baseObject, obj);
        // Restores the content view so the user can choose again and retry.
        showContent();
        String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(),
                baseObject.getErrorDescription());
        ToastUtils.showLongToast(getContext(), msg);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    BoxLogUtils.logEvent("njz0023", null, false);
                    // Submit with no selection only logs the event.
                    if (selectedIndex != -1) {
                       loadDefaultData(1);
                    }
                    break;
                case R.id.skip_text:
                    // getItemCount() - 1 is 6, the other-guardian tile, which onProcess turns into
                    // role code 20.
                    selectedIndex = gridAdapter.getItemCount() - 1;
                    loadDefaultData(1);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) finishes the whole activity rather than popping
        // this fragment. Repeats from a held key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getActivity().finish();
            return true;
        }
        return false;
    }

}
