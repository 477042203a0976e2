package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard of the 24-point game: the four given numbers, each usable once, the four operators,
 * brackets and delete. It keeps the entered tokens; the listener reads them through
 * getContentList and getNumList after each key.
 */
public class TwentyFourPointKeyBoardView extends BaseKeyBoard {
    private static final String[] SIGNS = {"+", "-", "×", "÷", "(", ")"};

    private List<String> contentList = new ArrayList<String>();
    /** The number keys pressed, in order; each entry is the index of the key in the numbers. */
    private List<Integer> usedNumbers = new ArrayList<Integer>();
    private List<TextView> numberKeys = new ArrayList<TextView>();
    private List<String> numbers;

    protected TwentyFourPointKeyBoardView(Context context, List<String> numbers) {
        super(context, 2, 6, 0, 0, 0, 0, 0f);
        this.numbers = numbers == null ? new ArrayList<String>() : numbers;
        for (int i = 0; i < this.numbers.size() && i < 5; i++) {
            TextView key = createTextKey(this.numbers.get(i));
            key.setTag(i);
            numberKeys.add(key);
            addKey(key, 0, i);
        }
        for (int i = 0; i < SIGNS.length; i++) {
            addKey(createTextKey(SIGNS[i]), 1, i);
        }
        View deleteKey = createDeleteKey();
        addKey(deleteKey, 0, 5);
    }

    private TextView createTextKey(final String text) {
        final TextView key = new TextView(getContext());
        key.setText(text);
        key.setTextSize(22);
        key.setTextColor(0xff4f6171);
        key.setGravity(android.view.Gravity.CENTER);
        key.setBackgroundResource(com.cyvorio.rc.commons.R.drawable.keyboard_selector);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.getTag() instanceof Integer) {
                    usedNumbers.add((Integer) key.getTag());
                    key.setEnabled(false);
                }
                contentList.add(text);
                dispatchKey(text);
            }
        });
        return key;
    }

    @Override
    public void dispatchKey(String key) {
        if ("delete".equals(key) && !contentList.isEmpty()) {
            String last = contentList.remove(contentList.size() - 1);
            if (!usedNumbers.isEmpty()) {
                int index = usedNumbers.get(usedNumbers.size() - 1);
                if (numbers.get(index).equals(last)) {
                    usedNumbers.remove(usedNumbers.size() - 1);
                    numberKeys.get(index).setEnabled(true);
                }
            }
        }
        super.dispatchKey(key);
    }

    /** The entered tokens, numbers and signs, in order. */
    public List<String> getContentList() {
        return contentList;
    }

    /** The numbers entered so far, in order. */
    public List<String> getNumList() {
        List<String> list = new ArrayList<String>();
        for (Integer index : usedNumbers) {
            list.add(numbers.get(index));
        }
        return list;
    }
}
