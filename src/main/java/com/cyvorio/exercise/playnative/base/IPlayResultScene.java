/*
 * Declares the contract for a result screen: it takes a ResultListener for result bundles and for
 * completion, and exposes its fragment.
 */
package com.cyvorio.exercise.playnative.base;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public interface IPlayResultScene {

    void setResultListener(ResultListener listener);

    interface ResultListener{
        void onResult(Bundle bundle);

        void onResultDone();
    }

    BaseUIFragment getFragment();
}
