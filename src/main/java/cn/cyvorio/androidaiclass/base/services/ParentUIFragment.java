/*
 * Abstract fragment base that passes its lifecycle and failure callbacks straight to
 * BaseUIFragment and adds a helper for opening a URL in a web scene; onLogoutImpl is an empty hook
 * subclasses may override.
 */
package cn.cyvorio.androidaiclass.base.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public abstract class ParentUIFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    protected void onLogoutImpl() {
    }

    @Override
    public void onFail(int loadType, int resulType, BaseObject baseObject, Object... objects) {
        super.onFail(loadType, resulType, baseObject, objects);
    }

    /**
     * An empty or null URL opens nothing; otherwise the URL goes under the key weburl in the
     * arguments of the scene named aiclass_web.
     */
    public void openWebViewFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        try {
            getUIFragmentHelper().openScene("aiclass_web", bundle);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

}
