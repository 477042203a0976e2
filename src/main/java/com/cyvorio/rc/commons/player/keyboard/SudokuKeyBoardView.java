package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

import java.util.List;

/**
 * Keyboard of the sudoku question: one key per entry of the question's keyboard content, in rows
 * of five, and a delete key at the end.
 */
public class SudokuKeyBoardView extends BaseKeyBoard {
    private static final int COLUMNS = 5;

    protected SudokuKeyBoardView(Context context, List<String> keys) {
        super(context, keys.size() / COLUMNS + 1, COLUMNS, 0, 0, 0, 0, 0f);
        for (int i = 0; i < keys.size(); i++) {
            addKey(createTextKey(keys.get(i)), i / COLUMNS, i % COLUMNS);
        }
        addKey(createDeleteKey(), keys.size() / COLUMNS, keys.size() % COLUMNS);
    }

    private View createTextKey(final String key) {
        TextView keyView = new TextView(getContext());
        keyView.setText(key);
        keyView.setTextSize(22);
        keyView.setTextColor(0xff4f6171);
        keyView.setGravity(Gravity.CENTER);
        keyView.setBackgroundResource(R.drawable.keyboard_selector);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey(key);
            }
        });
        return keyView;
    }
}
