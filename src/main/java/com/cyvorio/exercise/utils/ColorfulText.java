/*
 * Fills a TextView with consecutive pieces of text. Each piece is clickable, may have its own
 * colour, and may have its own callback. setTextSpans clears the view, wraps each piece in a
 * ClickableSpan covering its full length, appends it, and then turns on link movement so that taps
 * reach the spans.
 */
package com.cyvorio.exercise.utils;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ColorfulText {

    public interface SpanClickListener {
        void onSpanClick();
    }

    /**
     * A color of 0 keeps the default link styling, and a null listener makes the piece tappable
     * but silent.
     */
    public static final class TextSpan {
        public String text;
        public int color;

        public SpanClickListener listener;
    }

    public static void setTextSpans(final TextView textView, TextSpan... spans) {
        // Clearing first makes each call replace the earlier content instead of adding to it.
        textView.setText("");

        for (int i = 0; i < spans.length; i++) {
            final TextSpan span = spans[i];

            SpannableString spannableString = new SpannableString(span.text);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (span.listener != null)
                        span.listener.onSpanClick();
                    // A highlight colour of 0 is transparent, so the tapped span shows no
                    // highlight.
                    textView.setHighlightColor(0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // When the colour is 0, the method returns after super, so the default link
                    // colour and underline are kept.
                    if (span.color == 0)
                        return;
                    ds.setUnderlineText(false);
                    ds.setColor(span.color);
                }
            };
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
        }

        // Without LinkMovementMethod, taps would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
