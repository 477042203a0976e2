/*
 * Forwards activity resume and pause events from the Android lifecycle callbacks to one optional
 * listener and ignores all other lifecycle events. A lazily created shared instance holds that
 * listener. Events arrive only once the instance is passed to
 * Application.registerActivityLifecycleCallbacks.
 */
package com.solsabex.live.rtc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LiveControlManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds only one listener at a time, so setting a new one replaces the previous one.
     */
    private OnActivityLifecycleChangedListener lifecycleListener;

    public void setLifecycleListener(OnActivityLifecycleChangedListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public void clearLifecycleListener() {
        if(lifecycleListener != null) {
            lifecycleListener = null;
        }
    }

    public interface OnActivityLifecycleChangedListener {
        void onActivityResumed();
        void onActivityPaused();
    }


    private static LiveControlManager instance;
    public static LiveControlManager getInstance(){
        if(instance == null) {
            instance = new LiveControlManager();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires for every activity that resumes or pauses, not only for one screen.
        if(lifecycleListener != null) {
            lifecycleListener.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(lifecycleListener != null) {
            lifecycleListener.onActivityPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
