/*
 * Inflates a layout into this horizontal LinearLayout and drives its parts from one EditText. The
 * clear button shows only while there is text and clearing is on. The eye button flips the field
 * between password and visible-password input. updateButtons holds the visibility rules and runs
 * after each text change and each switch; the other methods forward hints, text, filters and key
 * listeners to the inner field.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import cn.cyvorio.androidaiclass.R;

/**
 * An input line with a hint label, an optional icon before it, a button that clears it and one
 * that shows or hides a password.
 */
public class CleanableEditText extends LinearLayout {

    private final TextInputLayout inputLayout;
    private final EditText editText;
    private final ImageView leftIcon;
    private final ImageView cleanButton;
    private final ImageView eyeButton;
    /**
     * The clear button is on by default; the eye button stays hidden until setIsShowEye(true) is
     * called.
     */
    private boolean showClean = true;
    private boolean showEye;
    private boolean passwordShown;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The layout must be inflated into this view before the children below can be found.
        inflate(context, R.layout.view_cleanable_edit_text, this);
        inputLayout = findViewById(R.id.til_text);
        editText = findViewById(R.id.edit_text_edt);
        leftIcon = findViewById(R.id.iv_left_icon);
        cleanButton = findViewById(R.id.iv_clean);
        eyeButton = findViewById(R.id.iv_eye);
        cleanButton.setOnClickListener(v -> editText.setText(""));
        eyeButton.setOnClickListener(v -> {
            passwordShown = !passwordShown;
            eyeButton.setSelected(passwordShown);
            // Keeps the class and flag bits and swaps only the variation: TYPE_CLASS_TEXT with
            // TYPE_TEXT_VARIATION_PASSWORD (0x81) masks to 0x01, then becomes 0x91 when shown.
            int type = editText.getInputType() & ~InputType.TYPE_MASK_VARIATION;
            editText.setInputType(type | (passwordShown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor back at the end after the type change.
            editText.setSelection(editText.length());
        });
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Sets the first visibility, since no text change has happened yet.
        updateButtons();
    }

    private void updateButtons() {
        // With clearing on, empty text hides the button and the first typed character shows it.
        cleanButton.setVisibility(showClean && editText.length() > 0 ? VISIBLE : GONE);
        eyeButton.setVisibility(showEye ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(int length) {
        // Replaces every filter, including any added through addInputFilter, so call this before
        // adding others.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Adds the filter after those already set (e.g. the maximum length).
     */
    public void addInputFilter(InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Copies the current filters into an array one longer and puts the new filter last; a
        // single length filter becomes two.
        InputFilter[] filters = java.util.Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Lets through only what a user name may hold: letters (Chinese characters among them) and
     * digits.
     */
    public static class UserNameLoginFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest,
                                   int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (Character.isLetterOrDigit(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null accepts the input unchanged; otherwise only the kept characters go
            // in, so pasting "ab_1" inserts "ab1".
            return kept.length() == end - start ? null : kept;
        }
    }


    /**
     * Only these characters can be typed.
     */
    public void setDigist(String digits) {
        // Replaces the field's key listener with one built from these characters.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(View.VISIBLE);
    }

    public void setIsShowClean(boolean show) {
        // Visibility is reapplied at once rather than waiting for the next text change.
        showClean = show;
        updateButtons();
    }

    public void setIsShowEye(boolean show) {
        showEye = show;
        updateButtons();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

}
