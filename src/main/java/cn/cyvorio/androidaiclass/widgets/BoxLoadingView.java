/*
 * A loading overlay that, on the UI thread, shows an optional text and a frame-animated image, and
 * hides the owning fragment's empty view while loading.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.UiThreadHandler;

public class BoxLoadingView extends com.solsabex.framework.app.widget.LoadingView {
    private ImageView loadingImage;
    private TextView loadingText;

    protected BoxLoadingView() {
        super(null);
    }

    @Override
    public void setTopMargin(int margin) {
        super.setTopMargin(margin);

    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void showLoading(final String text) {
        // Runs on the UI thread. If the overlay is already shown it returns, so the animation is
        // not restarted. An empty text keeps the previous label.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    return;
                }
                if (loadingText != null && !TextUtils.isEmpty(text)) {
                    loadingText.setText(text);
                }
                setVisibility(View.VISIBLE);
                if (loadingImage != null) {
                    // anim_loading must resolve to a frame animation, because the drawable is cast
                    // to AnimationDrawable.
                    loadingImage.setImageResource(R.drawable.anim_loading);
                    AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
                    if (drawable != null && !drawable.isRunning()) {
                        drawable.start();
                    }
                }
                // Hides the empty or error view so it does not show under the loading overlay.
                getBaseUIFragment().getEmptyView().setVisibility(View.GONE);
            }
        });
    }
}
