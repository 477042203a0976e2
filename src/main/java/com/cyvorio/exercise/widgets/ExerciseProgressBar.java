/*
 * RelativeLayout that inflates a layout holding a CandyStripesProgressBar and a TextView. It
 * passes progress values to the bar and label text to the TextView.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.exercise.R;

/**
 *  Function : 进度条
 */
public class ExerciseProgressBar extends RelativeLayout {
    private CandyStripesProgressBar progressBar;
    private TextView progressText;

    public ExerciseProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context){
        // With this as the root, the children are attached here, and the returned view is this
        // layout.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_exercise_progress_bar, this);
        progressBar = (CandyStripesProgressBar)root.findViewById(
                R.id.pb_exercise_loading_progress_bar);
        progressText = (TextView)root.findViewById(R.id.tv_exercise_progress);
    }
    public void setProgress(int progress, int max){
        // Max is set first so that progress is clamped against the new max. For example, going
        // from max 100 to max 200 with progress 150 keeps 150, while the reverse order would clip
        // it to 100.
        progressBar.setMax(max);
        progressBar.setProgress(progress);

    }
    public  void setProgressText(String progress){
        progressText.setText(progress);
    }
}
