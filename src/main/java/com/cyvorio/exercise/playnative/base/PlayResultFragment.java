/*
 * Implements IPlayResultScene directly: getFragment returns this instance, and setResultListener
 * keeps the given listener in a field, replacing any earlier one.
 */
package com.cyvorio.exercise.playnative.base;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.AttachViewHelperFragment;

public class PlayResultFragment extends AttachViewHelperFragment implements IPlayResultScene {

    private ResultListener resultListener;

    @Override
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
