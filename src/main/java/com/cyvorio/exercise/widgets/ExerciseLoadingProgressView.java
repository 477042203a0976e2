/*
 * Loading view that inflates a layout with a Lottie animation and an ExerciseProgressBar. The
 * animation plays while the view is visible and is cancelled otherwise. Download progress arrives
 * through the listener from getProgressListener: each callback is posted to the view's thread,
 * turned into a percentage and shown on the bar and its label. showStatus makes the view visible
 * on the UI thread and hides the empty view of the fragment returned by getBaseUIFragment.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.R;

/**
 * 加载进度视图
 */

public class ExerciseLoadingProgressView extends LoadingView {

    private LottieAnimationView animationView;
    private ExerciseProgressBar progressBar;

    public ExerciseLoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExerciseLoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Inflating with this as the parent attaches the layout's children directly to this view.
        View.inflate(getContext(), R.layout.layout_exercise_loading_progress, this);
        animationView = (LottieAnimationView)findViewById(R.id.loading_anim);
        progressBar = (ExerciseProgressBar)findViewById(R.id.progress_bar);
        animationView.setAnimation("exercise/loading/loading.json");
        animationView.setImageAssetsFolder("exercise/loading/images/");
    }

    /**
     * The label is built from progress alone, so it reads as a percentage only when max is 100.
     */
    public void setProgress(int progress, int max){
        progressBar.setProgress(progress, max);
        progressBar.setProgressText(progress+"%");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility drives the animation, so the setVisibility(VISIBLE) call in showStatus also
        // starts it.
        if(visibility == VISIBLE){
            startLoading();
        }else{
            stopLoading();
        }
    }

    @Override
    public void setTopMargin(int top) {
        super.setTopMargin(top);
    }

    @Override
    public void setBackgroundColor(int color){
        super.setBackgroundColor(color);
    }

    @Override
    public void showStatus(String status) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                getBaseUIFragment().getEmptyView().setVisibility(View.GONE);
            }
        });
    }

    private void startLoading(){
        animationView.loop(true);
        // Draws the animation at half its size.
        animationView.setScale(0.5f);
        animationView.playAnimation();
    }

    private void stopLoading(){
        animationView.cancelAnimation();
    }

    private HttpHelper.ProgressListener progressListener = new HttpHelper.ProgressListener() {
        int counter = 0;
        @Override
        public void onTotalLength(long total) {

        }

        @Override
        public void onProgress(final long completed, final long total) {
            // Posting runs the update on the view's thread, whatever thread delivers the callback.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: 512 of 1024 bytes gives 50. If total is 0, the float division
                    // yields infinity or NaN, and the int cast turns these into Integer.MAX_VALUE
                    // or 0. The bar clamps the value to 0..100.
                    int progress = (int) ((completed * 100.0f)/total);
                    counter = progress < 90 ? 30 : progress > 95 ? 10 : 20;
                    setProgress(progress, 100);
                }
            });
        }

        @Override
        public void onFinish(boolean success) {

        }
    };

    /**
     * 下载进度监听器
     * @return 进度监听器
     */
    public HttpHelper.ProgressListener getProgressListener() {
        return progressListener;
    }
}
