/*
 * Base loading fragment that passes load outcomes to a single LoadingListener, handing over the
 * fragment's own arguments bundle with each call. Subclasses report through notifySuccess,
 * notifyFail and notifyFinish, and only notifyFinish also closes the fragment.
 */
package com.cyvorio.exercise.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.exercise.AttachViewHelperFragment;

public class PlayLoadingFragment extends AttachViewHelperFragment {

    protected void notifySuccess(BaseObject result) {
        if (loadingListener != null) {
            loadingListener.onSuccess(getArguments(), result);
        }
    }

    protected void notifyFail(BaseObject result) {
        if (loadingListener != null) {
            loadingListener.onFail(getArguments(), result);
        }
    }

    /**
     * The listener is called before finish(), and finish() runs even when no listener is set.
     */
    protected void notifyFinish() {
        if (loadingListener != null) {
            loadingListener.onFinish(getArguments());
        }

        finish();
    }

    private LoadingListener loadingListener;

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Returning null for both animations supplies no enter or exit animation.
     */
    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    /**
     * Every key event is reported as handled, whatever its code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public interface LoadingListener {

        void onFinish(Bundle args);

        void onSuccess(Bundle args, BaseObject result);

        void onFail(Bundle args, BaseObject result);
    }
}
