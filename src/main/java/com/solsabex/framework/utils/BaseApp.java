package com.solsabex.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ServiceProvider;

/**
 * The application base: holds the app context and the logged-in user, answers services from the
 * service manager before the platform's, and keeps the ViewModels of the application scope.
 */
public class BaseApp extends Application implements ViewModelStoreOwner {

    private static Context appContext;

    private static BasicUserInfo userInfo;

    private final ViewModelStore viewModelStore = new ViewModelStore();

    public static Context getAppContext() {
        return appContext;
    }

    public static BasicUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Each start begins with the framework's own services; the app's own manager, when it sets
        // one, replaces this one.
        BaseServiceManager serviceManager = new BaseServiceManager();
        serviceManager.initServices();
        ServiceProvider.getServiceProvider().setServiceManager(serviceManager);
    }

    @Override
    public Object getSystemService(String name) {
        BaseServiceManager serviceManager = ServiceProvider.getServiceProvider().getServiceManager();
        Object service = serviceManager == null ? null : serviceManager.getService(name);
        if (service != null) {
            return service;
        }
        return super.getSystemService(name);
    }

    public void onLogin(Activity activity, BasicUserInfo userInfo) {
        BaseApp.userInfo = userInfo;
    }

    public void onLogout(Activity activity) {
        userInfo = null;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
