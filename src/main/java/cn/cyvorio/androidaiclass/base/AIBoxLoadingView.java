/*
 * Loading overlay built on BoxLoadingView: the constructor inflates layout_ai_loading and keeps
 * its image view, and showLoading later plays the anim_ai_loading frame animation on it. It also
 * hides the empty view of the fragment returned by getBaseUIFragment.
 */
package cn.cyvorio.androidaiclass.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;

public class AIBoxLoadingView extends BoxLoadingView {

    private ImageView animImage;

    public AIBoxLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_ai_loading, this);
        animImage = findViewById(R.id.loading_anim);
    }

    @Override
    public void setTopMargin(int topMargin) {
        super.setTopMargin(topMargin);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void showLoading(final String message) {
        // The visibility, drawable and empty-view changes all run inside this posted Runnable, not
        // on the caller's thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // An overlay already on screen returns here, so a repeated call does not reset the
                // drawable or restart its animation.
                if (isShown()) {
                    return;
                }
                setVisibility(VISIBLE);
                // The cast below requires this resource to be an AnimationDrawable.
                animImage.setImageResource(R.drawable.anim_ai_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                getBaseUIFragment().getEmptyView().setVisibility(GONE);
            }
        });
    }
}
