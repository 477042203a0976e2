package com.cyvorio.rc.commons.widgets;

import android.content.Context;

import com.solsabex.framework.app.widget.LoadingView;

/**
 * The app's loading cover, the framework one under the type the app's screens and helpers use.
 */
public class BoxLoadingView extends LoadingView {

    public BoxLoadingView(Context context) {
        super(context);
    }
}
