/*
 * Draws a three-row QWERTY letter keyboard inside itself and reports each key press to one
 * KeyDownListener as a string. Letter keys send their current label. The shift key flips uppercase
 * and relabels every letter key, so it changes what later presses send. The delete key sends
 * "del", which dispatchKey renames to "delete" before calling the listener. Each row has a weight
 * sum of 10 and each key a weight of 1, so keys have the same width in every row.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class EnglishKeyBoardView extends KeyBoardView {
    /**
     * Rows hold 10, 9 and 8 letter keys; the bottom row also gets shift and delete, which makes 10
     * cells.
     */
    private char[] topRowChars = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    private char[] middleRowChars = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    private char[] bottomRowChars = {'z', 'x', 'c', 'v', 'b', 'n', 'm', '-'};
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout bottomRow;
    /**
     * Starts false, so keys first show lowercase and the shift key starts unselected.
     */
    private boolean uppercase = false;
    private LinearLayout rootLayout;
    private IKeyBoardView.KeyDownListener keyDownListener;

    protected EnglishKeyBoardView(Context context) {
        super(context);
        initViews();
    }

    public EnglishKeyBoardView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 3.5dp padding on all four sides of the keyboard.
        setPadding(UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f));

        //第一行
        firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setWeightSum(10.0f);
        firstRow.setGravity(Gravity.CENTER);

        for (int i = 0; i < topRowChars.length; i++) {
            char keyChar = topRowChars[i];
            View keyView = createKeyView(keyChar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // Edge keys in the top row get no outer margin, so the row sits flush to the padding,
            // while inner gaps are 7dp, 3.5dp from each neighbour.
            if (i == 0) {
                lp.setMargins(0, 0, UIUtils.dip2px(3.5f), 0);
            } else if (i == topRowChars.length - 1) {
                lp.setMargins(UIUtils.dip2px(3.5f), 0, 0, 0);
            } else {
                lp.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
            }

            lp.weight = 1.0f;
            firstRow.addView(keyView, lp);
        }

        //第二行
        secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        // Nine keys of weight 1 in a sum of 10 leave one key width empty, and centre gravity
        // splits it so the row is inset by half a key on each side.
        secondRow.setWeightSum(10.0f);
        secondRow.setGravity(Gravity.CENTER);

        for (int i = 0; i < middleRowChars.length; i++) {
            char keyChar = middleRowChars[i];
            View keyView = createKeyView(keyChar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // Unlike the top row, every key here has 3.5dp on both sides, edge keys included.
            lp.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);

            lp.weight = 1.0f;
            secondRow.addView(keyView, lp);
        }

        //第三行
        bottomRow = new LinearLayout(getContext());
        bottomRow.setWeightSum(10.0f);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER);

        //大小写切换按钮
        LinearLayout.LayoutParams caseBtnParams = new LinearLayout.LayoutParams(0, Const.DP_1 * 45);
        // Shift and delete have a fixed 45dp height, while letter keys wrap their text.
        caseBtnParams.weight = 1.0f;
        caseBtnParams.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
        bottomRow.addView(createShiftKey(), caseBtnParams);

        for (int i = 0; i < bottomRowChars.length; i++) {
            char keyChar = bottomRowChars[i];
            View keyView = createKeyView(keyChar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);

            lp.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
            lp.weight = 1.0f;
            bottomRow.addView(keyView, lp);
        }

        //删除按键
        LinearLayout.LayoutParams offsetViewParams = new LinearLayout.LayoutParams(0,
                Const.DP_1 * 45);
        offsetViewParams.weight = 1.0f;
        offsetViewParams.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
        bottomRow.addView(createDeleteKey(), offsetViewParams);

        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootLayout.addView(firstRow, firstRowParams);

        LinearLayout.LayoutParams secondRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 5dp gap between rows; the bottom row gets the same below.
        secondRowParams.setMargins(0, UIUtils.dip2px(5f), 0, 0);
        rootLayout.addView(secondRow, secondRowParams);

        LinearLayout.LayoutParams bottomRowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomRowParams.setMargins(0, UIUtils.dip2px(5f), 0, 0);

        rootLayout.addView(bottomRow, bottomRowParams);

        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The keyboard itself fills the parent's width and wraps its height.
        setLayoutParams(rootViewParams);

        addView(rootLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected View createKeyView(final char key) {
        final TextView keyView = new TextView(getContext());
        keyView.setText(key + "");
        keyView.setTextSize(17);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setBackgroundResource(R.drawable.keyboard_selector);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label at click time rather than the captured key, so after shift the
                // uppercase letter is sent; '-' is unchanged by either case.
                dispatchKey("" + keyView.getText());
            }
        });
        return keyView;
    }

    /**
     * Expects a non-empty label; only the first character is kept and recased, so "q" becomes "Q"
     * with uppercase on.
     */
    private void applyCase(TextView keyView) {
        char key = keyView.getText().charAt(0);
        char ch = uppercase ? Character.toUpperCase(key) : Character.toLowerCase(key);
        keyView.setText(ch + "");
    }

    private View createShiftKey() {
        final ImageView shiftKey = new ImageView(getContext());

        // Selected state mirrors uppercase so the selector drawable shows the current case.
        shiftKey.setSelected(uppercase);
        shiftKey.setBackgroundResource(R.drawable.keyboard_delete_selector);
        shiftKey.setImageResource(R.drawable.keyboard_uppercase_selector);
        shiftKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shiftKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uppercase = !uppercase;
                shiftKey.setSelected(uppercase);
                // Top and middle rows hold only letter TextViews and are cast without a check; the
                // bottom row also holds the shift and delete ImageViews, which the instanceof test
                // skips.
                for (int i = 0; i < firstRow.getChildCount(); i++) {
                    applyCase((TextView) firstRow.getChildAt(i));
                }

                for (int i = 0; i < secondRow.getChildCount(); i++) {
                    applyCase((TextView) secondRow.getChildAt(i));
                }

                for (int i = 0; i < bottomRow.getChildCount(); i++) {
                    View view = bottomRow.getChildAt(i);
                    if (view instanceof TextView) {
                        applyCase((TextView) bottomRow.getChildAt(i));
                    }
                }
            }
        });
        return shiftKey;
    }

    @Override
    protected View createDeleteKey() {
        final ImageView deleteKey = new ImageView(getContext());
        // The tag and the dispatched string share "del", which dispatchKey turns into "delete".
        deleteKey.setTag("del");
        deleteKey.setBackgroundResource(R.drawable.keyboard_delete_selector);
        deleteKey.setImageResource(R.drawable.keyboard_del_selector);
        deleteKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("del");
            }
        });
        return deleteKey;
    }

    @Override
    protected void dispatchKey(String key) {
        // Presses are dropped while no listener is set. Letter keys send one character, so only
        // the delete key reaches the rename.
        if (keyDownListener != null) {
            if ("del".equals(key)) {
                key = "delete";
            }
            keyDownListener.onKeyDown(key);
        }
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener l) {
        keyDownListener = l;
    }

    /**
     * The keyboard draws itself, so the view handed out is this object.
     */
    @Override
    public View getView() {
        return this;
    }
}
