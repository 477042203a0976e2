/*
 * Shows a question stem in a dialog that closes when its content view is clicked, using an
 * OnSingleClickListener.
 */
package com.solsabex.live.rtc.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

public class SudokuStemDialog extends FrameDialog {
    private TextView stemText;

    @Override
    public View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getActivityIn());
        View view = inflater.inflate(R.layout.dialog_sudoku_show_stem, null);
        stemText = view.findViewById(R.id.tv_content);
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void showStem(String stem) {
        // A null or empty stem returns early and leaves the previously shown text in place.
        if (TextUtils.isEmpty(stem)) {
            return;
        }
        stemText.setText(stem);
    }
}
