/*
 * Passes a loading screen's outcome to one listener set by the host. Subclasses call
 * notifyLoadSuccess or one of the notifyLoadFailed overloads when loading ends, and a back press
 * becomes onCancel. Each notification does nothing while no listener is set.
 */
package com.cyvorio.rc.commons.player;

import android.view.KeyEvent;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;

/**
 * A screen shown while a play scene's data loads. Subclasses load the data and report it; the
 * host hears of it through the listener. Back cancels the loading.
 */
public class PlayLoadingFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    public interface LoadingDataListener {
        void onLoadSuccess(BaseObject data);

        void onLoadFail(BaseObject errorObject);

        void onCancel();
    }

    private LoadingDataListener loadingDataListener;

    public void setLoadingDataListener(LoadingDataListener listener) {
        loadingDataListener = listener;
    }

    protected void notifyLoadSuccess(BaseObject data) {
        if (loadingDataListener != null) {
            loadingDataListener.onLoadSuccess(data);
        }
    }

    /**
     * Reports failure with no error object, so the listener's onLoadFail receives null.
     */
    protected void notifyLoadFailed() {
        notifyLoadFailed(null);
    }

    protected void notifyLoadFailed(BaseObject errorObject) {
        if (loadingDataListener != null) {
            loadingDataListener.onLoadFail(errorObject);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDataListener != null) {
                loadingDataListener.onCancel();
            }
            // Returning true consumes back even when no listener is set, so the superclass's key
            // handling never sees it. Closing the screen is left to whoever handles onCancel.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
