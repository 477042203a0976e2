/*
 * Shows one keypad digit with a count badge and reports taps to a NumberClickListener. setNumber
 * stores the digit that clicks report, setCount restyles the key depending on whether the count is
 * zero, and taps reach notifyClick through an OnSingleClickListener.
 */
package com.solsabex.live.widgets.sudoku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

public class SudokuNumberKeyBoardItemView extends RelativeLayout {
    private Context context;
    private TextView numberText;
    private TextView countText;
    private String number;
    private NumberClickListener numberClickListener;

    public SudokuNumberKeyBoardItemView(Context context) {
        super(context);
        init(context);
    }

    public SudokuNumberKeyBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SudokuNumberKeyBoardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this view itself, so tv_number and tv_count are found as its children.
        LayoutInflater.from(context).inflate(R.layout.sudoku_number_keyboard_item_view, this);
        numberText = findViewById(R.id.tv_number);
        countText = findViewById(R.id.tv_count);

        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                notifyClick();
            }
        });
    }

    private void notifyClick() {
        if (numberClickListener != null) {
            // Passes this view and the stored digit, which stays null until setNumber is called;
            // with no listener set, the tap is dropped.
            numberClickListener.onNumberClick(this, number);
        }
    }

    public void setNumber(String number) {
        this.number = number;
        numberText.setText(number);
    }

    public void setCount(int count) {
        // Zero shows the pale background, hides the badge with INVISIBLE so the key keeps its
        // layout, and greys the digit; any other count, including a negative one, shows the badge
        // with that number.
        if (count == 0) {
            setBackgroundResource(R.drawable.bg_f8f8f8_corner_10dp);
            countText.setVisibility(INVISIBLE);
            numberText.setTextColor(context.getResources().getColor(R.color.color_c2c6d2));
        } else {
            setBackgroundResource(R.drawable.bg_dbf1ff_corner_10dp);
            countText.setVisibility(VISIBLE);
            countText.setText(String.valueOf(count));
            numberText.setTextColor(context.getResources().getColor(R.color.color_4b76a2));
        }
    }

    public void setNumberClickListener(NumberClickListener numberClickListener) {
        this.numberClickListener = numberClickListener;
    }


    public interface NumberClickListener {
        void onNumberClick(SudokuNumberKeyBoardItemView view, String number);
    }
}
