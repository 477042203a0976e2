/*
 * Reports each edit of the code field to an InputCompleteListener once the text has changed. It
 * tells cleared, complete and partial apart by comparing the text's length with the field's
 * LengthFilter maximum.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input of a code of a fixed length (the layout's maxLength): the listener hears each change,
 * and that the code is complete once all its characters are typed.
 */
public class VerifyCodeView extends AppCompatEditText {

    public interface InputCompleteListener {
        void onInputComplete();

        /**
         * Empty by default, so a listener may implement only onInputComplete.
         */
        default void onInputChanged() {
        }

        default void onInputCleared() {
        }
    }

    private InputCompleteListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                // With maxLength 6, "12345" reports a change, "123456" reports completion and
                // empty text reports a clear; clearInput also ends up here.
                if (s.length() == 0) {
                    listener.onInputCleared();
                } else if (s.length() >= getCodeLength()) {
                    listener.onInputComplete();
                } else {
                    listener.onInputChanged();
                }
            }
        });
    }

    private int getCodeLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        // Without a LengthFilter no length reaches this value, so completion is never reported.
        return Integer.MAX_VALUE;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getTextContent() {
        // Returns an empty string when the field holds no Editable.
        return getText() == null ? "" : getText().toString();
    }

    public void clearInput() {
        setText("");
    }
}
