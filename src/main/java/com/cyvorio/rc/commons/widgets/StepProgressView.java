/*
 * Shows a three-step progress bar (reading, analyze, calculate) by inflating a layout in which
 * each step has a dot, a text label and a line on each side. `setStepProgress` restyles all twelve
 * child views at once. The chosen step is focused, with a focus dot, a pop background and white
 * text. Earlier steps are marked done, with a select dot, blue text and blue lines. Later steps
 * stay grey. The constructor inflates, binds the views and applies step 1, so the views are never
 * shown unstyled.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * Holds references to the inflated children only; no step number is stored, so the current step
 * can only be seen from the colors set last.
 */
public class StepProgressView extends RelativeLayout {

    // 阅读步骤
    private ImageView readingDot;
    /**
     * For each step, the left and right line views are the connectors on either side of that
     * step's dot, and they are recolored together with the dot.
     */
    private TextView readingText;
    private View readingLeftLine;
    private View readingRightLine;


    // 分析步骤
    private ImageView analyzeDot;
    private TextView analyzeText;
    private View analyzeLeftLine;
    private View analyzeRightLine;

    // 计算步骤
    private ImageView calculateDot;
    private TextView calculateText;
    private View calculateLeftLine;
    private View calculateRightLine;

    /**
     * Delegates with a default style of 0, so all setup goes through the three-argument
     * constructor.
     */
    public StepProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before any call to setStepProgress, because that method dereferences every view
        // field and they are null until bound here.
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly under this
        // RelativeLayout, which is why the findViewById calls below on this view find them.
        inflate(getContext() , R.layout.step_progressbar_layout , this);
        readingDot = (ImageView) findViewById(R.id.hw_problem_solve_step_reading_dot);
        readingText = (TextView) findViewById(R.id.hw_problem_solve_step_reading);
        readingLeftLine = findViewById(R.id.hw_problem_solve_step_reading_left_line);
        readingRightLine = findViewById(R.id.hw_problem_solve_step_reading_right_line);

        analyzeDot = (ImageView) findViewById(R.id.hw_problem_solve_step_analyze_dot);
        analyzeText = (TextView) findViewById(R.id.hw_problem_solve_step_analyze);
        analyzeLeftLine = findViewById(R.id.hw_problem_solve_step_analyze_left_line);
        analyzeRightLine = findViewById(R.id.hw_problem_solve_step_analyze_right_line);

        calculateDot = (ImageView) findViewById(R.id.hw_problem_solve_step_calculate_dot);
        calculateText = (TextView) findViewById(R.id.hw_problem_solve_step_calculate);
        calculateLeftLine = findViewById(R.id.hw_problem_solve_step_calculate_left_line);
        calculateRightLine = findViewById(R.id.hw_problem_solve_step_calculate_right_line);
        // Starts in the first step so the initial look matches the reading step being active.
        setStepProgress(1);
    }


    /**
     *设置进度
     * */
    public void setStepProgress(int nStep){
        // Every case sets all twelve views, so the result does not depend on the previous step;
        // going from 3 back to 1 fully resets the later steps. A value other than 1, 2 or 3
        // matches no case and leaves the current look untouched.
        switch (nStep){
            case 1:
                // Focused style for the reading step: the focus dot plus the pop background with
                // white text, while everything after it is grey.
                readingDot.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                readingText.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                readingText.setTextColor(getResources().getColor(R.color.color_white_100));
                readingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                // The right line stays grey because the next step has not been reached yet; only
                // the left line is blue.
                readingRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                analyzeDot.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                analyzeText.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                // Resource id 0 removes any background, which clears the pop bubble left over if
                // this step was focused before.
                analyzeText.setBackgroundResource(0);
                analyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                analyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));

                calculateDot.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                calculateText.setBackgroundResource(0);
                calculateText.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                calculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                calculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                break;
            case 2:
                // For step 2, reading becomes done: select dot, no background, blue text and both
                // of its lines blue, while analyze takes the focused style.
                readingDot.setImageResource(R.drawable.hw_problem_solve_circle_select);
                readingText.setBackgroundResource(0);
                readingText.setTextColor(getResources().getColor(R.color.color_569DFE));
                readingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                readingRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                analyzeDot.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                analyzeText.setTextColor(getResources().getColor(R.color.color_white_100));
                analyzeText.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                analyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                analyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                calculateDot.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                calculateText.setBackgroundResource(0);
                calculateText.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                calculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                calculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));

                break;
            case 3:
                // For step 3, both earlier steps use the done style and calculate is focused;
                // unlike the other focused cases, calculate's right line is also blue here.
                readingDot.setImageResource(R.drawable.hw_problem_solve_circle_select);
                readingText.setBackgroundResource(0);
                readingText.setTextColor(getResources().getColor(R.color.color_569DFE));
                readingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                readingRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                analyzeDot.setImageResource(R.drawable.hw_problem_solve_circle_select);
                analyzeText.setTextColor(getResources().getColor(R.color.color_569DFE));
                analyzeText.setBackgroundResource(0);
                analyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                analyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                calculateDot.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                calculateText.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                calculateText.setTextColor(getResources().getColor(R.color.color_white_100));
                calculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                calculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                break;
        }
    }

}
