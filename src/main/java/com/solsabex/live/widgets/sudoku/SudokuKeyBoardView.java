/*
 * Builds the number keypad and tool buttons for a sudoku board and turns their clicks into
 * SudokuKeyBoardListener callbacks. setSudokuData stores the puzzle data, sets the draft and tip
 * icons, and rebuilds a grid with one SudokuNumberKeyBoardItemView for each digit from 1 up to the
 * puzzle type, tagging each key with its digit string. refreshNumberCount, refreshAllNumberCounts
 * and refreshTipsCount later re-read that shared SudokuData and restyle the existing keys, so
 * setSudokuData must have run before them. Number key clicks pass through onNumberClicked to the
 * same listener.
 */
package com.solsabex.live.widgets.sudoku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.bean.sudoku.SudokuData;
import com.solsabex.live.rtc.R;

public class SudokuKeyBoardView extends RelativeLayout {
    private Context context;
    private TableLayout tableLayout;
    private ImageView draftIcon;
    private ImageView rubberIcon;
    private ImageView tipsIcon;
    private TextView draftText;
    private TextView rubberText;
    private TextView tipsText;
    private TextView tipsCountText;
    private TextView submitText;
    private TextView cancelLastText;
    private TextView removeAllText;
    private SudokuKeyBoardListener listener;
    /**
     * Shared puzzle data, assigned only by setSudokuData with a non-null value; the draft icon's
     * click handler, updateDraftIcon and the refresh methods all read it.
     */
    private SudokuData data;

    public SudokuKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SudokuKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the keyboard layout into this view itself, so the findViewById calls that
        // follow can find its children.
        LayoutInflater.from(context).inflate(R.layout.sudoku_keyboard_view, this);
        // 12 dp converted to pixels for the current screen density.
        int padding = UIUtils.dip2px(this.context, 12);
        setPadding(padding, padding, padding, padding);
        findViews();
        bindClickListeners();
    }

    private void findViews() {
        tableLayout = findViewById(R.id.tableLayout);
        draftIcon = findViewById(R.id.iv_draft);
        rubberIcon = findViewById(R.id.iv_rubber);
        tipsIcon = findViewById(R.id.iv_tips);
        draftText = findViewById(R.id.tv_draft);
        rubberText = findViewById(R.id.tv_rubber);
        tipsText = findViewById(R.id.tv_tips);
        tipsCountText = findViewById(R.id.tv_tips_count);
        submitText = findViewById(R.id.tv_submit);
        cancelLastText = findViewById(R.id.tv_cancel_last);
        removeAllText = findViewById(R.id.tv_remove_all);
    }

    private void bindClickListeners() {
        draftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the data reports draft as closed, which matches the
                // unavailable icon chosen by updateDraftIcon; data must already be set when this
                // runs.
                if (!data.isOpenDraft()) {
                    return;
                }

                if (listener != null) {
                    listener.onDraftToggle();
                }
            }
        });

        rubberIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErase();
                }
            }
        });


        tipsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHint();
                }
            }
        });

        cancelLastText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });

        removeAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });

        submitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void setSudokuKeyBoardListener(SudokuKeyBoardListener listener) {
        this.listener = listener;
    }

    private void updateDraftIcon() {
        if (data.isOpenDraft()) {
            draftIcon.setImageResource(R.drawable.icon_sudoku_draft_available);
        } else {
            draftIcon.setImageResource(R.drawable.icon_sudoku_draft_un_available);
        }
    }

    public void setSudokuData(SudokuData data) {
        if (data == null) {
            return;
        }

        this.data = data;
        updateDraftIcon();
        setTipsCount(this.data.tipsCount);

        // keypad layout: 2x2 for a 4x4 grid, 3x2 for 6x6, otherwise 3x3
        int type = data.type;
        // count is the number of keys in each row and row is the number of rows; for type 6 the
        // loop below builds two rows of three, with keys 1-3 and 4-6.
        int count = 3;
        int row = 3;
        if (type == 4) {
            count = 2;
            row = 2;
        } else if (type == 6) {
            row = 2;
        }

        // Drops the previous keys, so a new puzzle never adds keys to old ones.
        tableLayout.removeAllViews();
        TableRow tableRow = null;
        int tableRowMargin = UIUtils.dip2px(context, 10);
        // Key sizes come from the table's current pixel size, so the table must already be laid
        // out. For example, a 330 px wide table with a 30 px margin and 3 keys per row gives (330
        // - 90) / 3 = 80 px, and half the margin on each side makes every key take 110 px.
        int numberItemWidth = (tableLayout.getWidth() - count * tableRowMargin) / count;
        int numberItemHeight = (tableLayout.getHeight() - row * tableRowMargin) / row;
        for (int i = 0; i < type; i++) {
            // A new row starts at every multiple of count, so tableRow is always set before it is
            // first used.
            if (i % count == 0) {
                tableRow = new TableRow(context);
                tableLayout.addView(tableRow);
            }

            SudokuNumberKeyBoardItemView item = new SudokuNumberKeyBoardItemView(context);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(numberItemWidth, numberItemHeight);
            int halfMargin = tableRowMargin / 2;
            layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
            String number = String.valueOf(i + 1);
            item.setNumber(number);
            // The digit string doubles as the tag that refreshNumberCount looks up with
            // findViewWithTag.
            item.setTag(number);
            item.setCount(this.data.getNumberCount(number));
            item.setNumberClickListener(new SudokuNumberKeyBoardItemView.NumberClickListener() {
                @Override
                public void onNumberClick(SudokuNumberKeyBoardItemView view, String number) {
                    onNumberClicked(view, number);
                }
            });

            tableRow.addView(item, layoutParams);
        }
    }

    private void onNumberClicked(SudokuNumberKeyBoardItemView view, String number) {
        if (listener != null) {
            listener.onNumberClick(view, number);
        }
    }

    public void refreshNumberCount(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Finds the key whose tag equals the digit string; a digit with no key, such as one above
        // type, finds nothing and is skipped by the instanceof check.
        View view = findViewWithTag(number);
        if (view instanceof SudokuNumberKeyBoardItemView) {
            ((SudokuNumberKeyBoardItemView) view).setCount(data.getNumberCount(number));
        }
    }

    public void refreshAllNumberCounts() {
        // Only refreshes digits that appear as keys in the data's number map.
        for (String key : data.getNumberMap().keySet()) {
            refreshNumberCount(key);
        }
    }

    private void setTipsCount(int count) {
        // A positive count shows the badge and the available icon; zero or a negative count hides
        // the badge with GONE and shows the unavailable icon.
        if (count > 0) {
            tipsCountText.setVisibility(VISIBLE);
            tipsCountText.setText(String.valueOf(count));
            tipsIcon.setImageResource(R.drawable.icon_sudoku_tips_available);
        } else {
            tipsCountText.setVisibility(GONE);
            tipsIcon.setImageResource(R.drawable.icon_sudoku_tips_un_available);
        }
    }

    public void refreshTipsCount() {
        setTipsCount(data.tipsCount);
    }
}
