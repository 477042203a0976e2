package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;

import cn.cyvorio.androidaiclass.base.UIFragmentHelper;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The loading fragment.
 */

public class PlayLoadingFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Null until setLoadingListener is called; results notified before then are dropped.
     */
    protected LoadingListener loadingListener;
    /**
     * Loading Listener
     */
    public interface LoadingListener {
        /**
         * when data loaded successfully.
         *
         * @param coursePlay the fragment arguments
         * @param data       the data
         */
        void onLoaded(Bundle coursePlay,BaseObject data);

        /**
         * When load failed.
         *
         * @param coursePlay the fragment arguments.
         * @param data       the data.
         */
        void onLoadFailed(Bundle coursePlay,BaseObject data);
    }

    /**
     * When loading success.
     *
     * @param data the data.
     */
    protected void notifyLoaded(BaseObject data) {
        if (loadingListener != null) {
            // The listener gets back the Bundle this fragment was opened with, or null if no
            // arguments were set.
            loadingListener.onLoaded(getArguments(),data);
        }
    }

    /**
     * When loading failed
     *
     * @param data the data.
     */
    protected void notifyLoadFailed(BaseObject data) {
        if (loadingListener != null) {
            // Same null handling as notifyLoaded: with no listener, the failure is silently
            // ignored.
            loadingListener.onLoadFailed(getArguments(),data);
        }
    }

    /**
     * Set loading listener.
     *
     * @param listener the loading listener object.
     */
    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * No enter animation.
     *
     */
    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    /**
     * No exit animation.
     *
     */
    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    /**
     * Consumes every key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key, including back, keeps the loading screen from being
        // dismissed by keys.
        return true;
    }
}
