/*
 * Combines a number keyboard, two alphabet keyboards and a character keyboard behind a three-tab
 * RadioGroup, showing one of them at a time inside a horizontal container. Construction first
 * builds every keyboard and a side panel of math signs, then stacks the tabs above the container,
 * and finally selects the board named by keyBoardType. Each sub-keyboard, including the side
 * panel's, forwards its key text to dispatchKeyDown, so listeners of this view get every press
 * from one place. Switching boards rebuilds the container's children: the chosen board goes into
 * keyHolder inside keyScrollView, and the side panel is appended only for the number and alphabet
 * boards.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardView;

public class MixKeyBoard extends KeyBoardView {

    private RadioGroup tabGroup;

    /**
     * Titles in tab order. A tab's index is also its view id, and the checked-change listener in
     * initTabs compares against that id.
     */
    private String[] tabTitles = {"123", "ABC", "+-x"};

    private LinearLayout rootLayout;

    private RelativeLayout sidePanel;

    private LinearLayout keyBoardContainer;

    /**
     * Both alphabet boards share the second tab, and keyBoardType decides which of them that tab
     * shows.
     */
    private AlphabetKeyBoard0 alphabetKeyBoard0;
    private AlphabetKeyBoard1 alphabetKeyBoard1;
    private NumberKeyBoard numberKeyBoard;
    private CharKeyBoard charKeyBoard;

    private LinearLayout keyHolder;

    /**
     * Selects the starting board: 1 is numbers, 2 and 3 are the alphabet tab with
     * alphabetKeyBoard0 or alphabetKeyBoard1, and 4 is characters.
     */
    private int keyBoardType;
    private ScrollView keyScrollView;


    /**
     * Shared by every main board added to keyHolder, so each fills the holder and is centered in
     * it.
     */
    private RelativeLayout.LayoutParams centerLayoutParams;

    public MixKeyBoard(Context context, int keyBoardType) {
        super(context);
        this.keyBoardType = keyBoardType;
        initLayout();
    }

    /**
     * keyBoardType keeps its default 0 here, which matches no case in setKeyboardTabSelect. No tab
     * starts checked and the container stays empty until a tab is picked.
     */
    public MixKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public int getKeyBoard() {
        return keyBoardType;
    }

    /**
     * Checks the tab for the given type and shows its board. Values outside 1 to 4 change nothing.
     */
    private void setKeyboardTabSelect(int keyBoardType) {
        if (keyBoardType == 1) {
            RadioButton floatRadioButton = (RadioButton) tabGroup.getChildAt(0);
            floatRadioButton.setChecked(true);
            showNumberKeyBoard();
        } else if (keyBoardType == 2) {
            RadioButton floatRadioButton = (RadioButton) tabGroup.getChildAt(1);
            floatRadioButton.setChecked(true);
            showAlphabetKeyBoard(true);
        } else if (keyBoardType == 3) {
            // Type 3 also checks the second tab but shows alphabetKeyBoard1 instead of
            // alphabetKeyBoard0.
            RadioButton floatRadioButton = (RadioButton) tabGroup.getChildAt(1);
            floatRadioButton.setChecked(true);
            showAlphabetKeyBoard(false);
        } else if (keyBoardType == 4) {
            RadioButton floatRadioButton = (RadioButton) tabGroup.getChildAt(2);
            floatRadioButton.setChecked(true);
            showCharKeyBoard();
        }
    }

    private void initLayout() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // initKeyBoards must run before layoutContent, because it creates tabGroup and
        // keyBoardContainer, which layoutContent adds to rootLayout.
        initKeyBoards();
        layoutContent();

        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        addView(rootLayout, rootLayoutParams);

        // Runs last because it needs the tab buttons and the boards built above.
        setKeyboardTabSelect(keyBoardType);
    }

    private void initTabs() {
        tabGroup = new RadioGroup(getContext());
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId equals the tab index because each button gets setId(i) below; for
                // example, tapping ABC gives 1.
                if (checkedId == 0) {
                    showNumberKeyBoard();
                } else if(checkedId == 1) {
                    // The ABC tab shows alphabetKeyBoard0 only when the starting type was 2. For
                    // any other type, such as 1 or 3, it shows alphabetKeyBoard1.
                    showAlphabetKeyBoard(keyBoardType == 2);
                }else {
                    showCharKeyBoard();
                }
            }
        });

        for (int i = 0; i < tabTitles.length; i++) {
            RadioButton floatRadioButton = createTabButton(tabTitles[i]);
            floatRadioButton.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(68f), UIUtils.dip2px(26f));
            layoutParams.weight = 1;
            // Only the middle tab gets 6dp side margins, which spaces it from its neighbors while
            // all three tabs share the width by equal weight.
            if (i == 1) {
                layoutParams.leftMargin = UIUtils.dip2px(6f);
                layoutParams.rightMargin = UIUtils.dip2px(6f);
            }
            tabGroup.addView(floatRadioButton, layoutParams);
        }
    }

    protected void initKeyBoards() {
        keyBoardContainer = new LinearLayout(getContext());
        keyBoardContainer.setOrientation(LinearLayout.HORIZONTAL);
        initTabs();
        keyScrollView = new ScrollView(getContext());
        keyScrollView.setVerticalScrollBarEnabled(false);
        keyHolder = new LinearLayout(getContext());
        centerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // All four main boards get the same size arguments, 250dp and 0.88f, and each one forwards
        // its key text to dispatchKeyDown.
        alphabetKeyBoard0 = new AlphabetKeyBoard0(getContext(), UIUtils.dip2px(250f), 0.88f);
        alphabetKeyBoard0.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String text) {
                MixKeyBoard.this.dispatchKeyDown(text);
            }
        });
        alphabetKeyBoard1 = new AlphabetKeyBoard1(getContext(), UIUtils.dip2px(250f), 0.88f);
        alphabetKeyBoard1.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String text) {
                MixKeyBoard.this.dispatchKeyDown(text);
            }
        });

        numberKeyBoard = new NumberKeyBoard(getContext(), UIUtils.dip2px(250f), 0.88f);
        numberKeyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String text) {
                MixKeyBoard.this.dispatchKeyDown(text);
            }
        });
        charKeyBoard = new CharKeyBoard(getContext(), UIUtils.dip2px(250f), 0.88f);
        charKeyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String text) {
                MixKeyBoard.this.dispatchKeyDown(text);
            }
        });

        // A 50dp-wide panel placed 6dp to the right of the main board. It holds an up arrow at the
        // top, a down arrow at the bottom and a scrollable column of math signs between them.
        sidePanel = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams sidePanelParams = new RelativeLayout.LayoutParams(
                UIUtils.dip2px(50f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        sidePanelParams.setMargins(UIUtils.dip2px(6f), 0, 0, 0);
        sidePanel.setBackgroundResource(R.drawable.bg_f8f8f8_corners_24);
        sidePanel.setLayoutParams(sidePanelParams);

        ImageView upArrow = new ImageView(getContext());
        upArrow.setImageResource(R.drawable.up_arrow);
        // Generated ids let the RelativeLayout rules below place the sign column BELOW the up
        // arrow and ABOVE the down arrow.
        upArrow.setId(View.generateViewId());
        RelativeLayout.LayoutParams upArrowLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        upArrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        upArrowLayoutParams.setMargins(0, UIUtils.dip2px(4f), 0, 0);
        sidePanel.addView(upArrow, upArrowLayoutParams);

        ImageView downArrow = new ImageView(getContext());
        downArrow.setImageResource(R.drawable.down_arrow);
        downArrow.setId(View.generateViewId());
        RelativeLayout.LayoutParams downArrowLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        downArrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downArrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downArrowLayoutParams.setMargins(0, 0, 0, UIUtils.dip2px(4f));
        sidePanel.addView(downArrow, downArrowLayoutParams);

        final RelativeLayout.LayoutParams mathSignLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mathSignLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mathSignLayoutParams.addRule(RelativeLayout.BELOW, upArrow.getId());
        mathSignLayoutParams.addRule(RelativeLayout.ABOVE, downArrow.getId());
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout mathSignKeyHolder = new LinearLayout(getContext());
        // A 56dp-wide sign keyboard whose presses reach dispatchKeyDown the same way as the main
        // boards' presses.
        SimpleMathSignKeyBoard mathSignKeyBoard = new SimpleMathSignKeyBoard(getContext(), UIUtils.dip2px(56f), 1f);
        mathSignKeyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String text) {
                MixKeyBoard.this.dispatchKeyDown(text);
            }
        });
        mathSignKeyHolder.addView(mathSignKeyBoard, mathSignLayoutParams);
        scrollView.addView(mathSignKeyHolder);
        // Uses the same rules as the sign keyboard, so the scroll view fits between the two
        // arrows.
        sidePanel.addView(scrollView, mathSignLayoutParams);
    }

    /**
     * Shows the character board alone; unlike the other two show methods, it does not append
     * sidePanel.
     */
    private void showCharKeyBoard() {
        // Each parent is emptied before re-adding, because a view may have only one parent and a
        // ScrollView only one child. Re-adding keyHolder without removeAllViews would throw an
        // IllegalStateException.
        keyHolder.removeAllViews();
        keyHolder.addView(charKeyBoard, centerLayoutParams);
        keyScrollView.removeAllViews();
        keyScrollView.addView(keyHolder);
        keyBoardContainer.removeAllViews();
        keyBoardContainer.addView(keyScrollView);
    }

    private void showAlphabetKeyBoard(boolean capital) {
        keyHolder.removeAllViews();
        if (capital) {
            keyHolder.addView(alphabetKeyBoard0, centerLayoutParams);
        } else {
            keyHolder.addView(alphabetKeyBoard1, centerLayoutParams);
        }
        keyScrollView.removeAllViews();
        keyScrollView.addView(keyHolder);
        keyBoardContainer.removeAllViews();
        keyBoardContainer.addView(keyScrollView);
        // sidePanel is added after keyScrollView, so it sits to the right of the board in the
        // horizontal container.
        keyBoardContainer.addView(sidePanel);
    }

    /**
     * Follows the same steps as showAlphabetKeyBoard, with numberKeyBoard as the only board and
     * the side panel kept.
     */
    private void showNumberKeyBoard() {
        keyHolder.removeAllViews();
        keyHolder.addView(numberKeyBoard, centerLayoutParams);
        keyScrollView.removeAllViews();
        keyScrollView.addView(keyHolder);
        keyBoardContainer.removeAllViews();
        keyBoardContainer.addView(keyScrollView);
        keyBoardContainer.addView(sidePanel);
    }

    private RadioButton createTabButton(String text) {
        RadioButton floatRadioButton = new RadioButton(getContext());
        floatRadioButton.getPaint().setFakeBoldText(true);
        floatRadioButton.setText(text);
        floatRadioButton.setTextSize(18);
        floatRadioButton.setTextColor(getResources().getColorStateList(R.color.keyborad_tab_color_selector));
        floatRadioButton.setBackgroundResource(R.drawable.keyborad_switch_selector);
        // With the radio circle removed, the selector background and the color state list alone
        // mark the checked tab.
        floatRadioButton.setButtonDrawable(null);
        floatRadioButton.setGravity(Gravity.CENTER);
        return floatRadioButton;
    }

    /**
     * Stacks the tab row, with an 11dp gap below it, above keyBoardContainer in the vertical
     * rootLayout.
     */
    protected void layoutContent() {
        LinearLayout.LayoutParams tabContainerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainerLayoutParams.setMargins(UIUtils.dip2px(0f), UIUtils.dip2px(0f), UIUtils.dip2px(0f), UIUtils.dip2px(11f));
        tabGroup.setLayoutParams(tabContainerLayoutParams);

        rootLayout.addView(tabGroup, tabContainerLayoutParams);

        RelativeLayout.LayoutParams keyBoardLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        keyBoardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rootLayout.addView(keyBoardContainer, keyBoardLayoutParams);
    }
}
