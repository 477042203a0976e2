/*
 * Gives fragments a single service lookup. A name is looked up first in the framework's service
 * registry, then among the platform system services of the activity, or of the app context when
 * there is no activity.
 */
package com.solsabex.framework.app.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

public class BaseFragment extends Fragment {

    /**
     * The service registered under the name, else the platform's service of that name.
     */
    public Object getSystemService(String name) {
        BaseServiceManager serviceManager = ServiceProvider.getServiceProvider().getServiceManager();
        // When there is no manager, the name counts as unregistered, so the lookup falls through
        // to the platform.
        Object service = serviceManager == null ? null : serviceManager.getService(name);
        if (service != null) {
            return service;
        }
        // Before attach, getActivity is null, so the app context answers. If that context is also
        // null, the result is null.
        Context context = getActivity() != null ? getActivity() : BaseApp.getAppContext();
        return context == null ? null : context.getSystemService(name);
    }
}
