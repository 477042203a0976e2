package com.cyvorio.base.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYBlockBuilder;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the pupil writes a calculation step by step (递等式): one line per step, each a blank of
 * its own with an "=" before it in the equal layout. "a/b" in a line is drawn as a fraction. The
 * lines' tab ids are 1, 2, ... from the top; focusTabId is the line typing goes to.
 */
public class DeliveryQuestionTextView extends QuestionTextView {
	private static final String LINE = "#{\"type\":\"blank\",\"id\":%d,\"size\":\"express\"}#";
	private static final Pattern FRACTION = Pattern.compile("([^+\\-×÷=()/]*)/([^+\\-×÷=()/]*)");

	public int focusTabId = 1;
	private final List<String> mLines = new ArrayList<String>();
	private RelativeLayout mEqualLayout;

	public DeliveryQuestionTextView(Context context) {
		super(context);
		init();
	}

	public DeliveryQuestionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mLines.add("");
		showLines();
	}

	/**
	 * The layout beside this view that shows an "=" at each line.
	 */
	public void setEqualLayout(RelativeLayout equalLayout) {
		mEqualLayout = equalLayout;
		placeEquals();
	}

	public String getEditableText(int tabId) {
		ICYEditable editable = findEditableByTabId(tabId);
		return editable == null ? null : editable.getText();
	}

	public void insertText(int tabId, String text, String content) {
		setEditableText(tabId, (content == null ? "" : content) + text);
	}

	/**
	 * Removes the last character of content from the line.
	 */
	public void deleteText(int tabId, String content) {
		if (content != null && content.length() > 0) {
			setEditableText(tabId, content.substring(0, content.length() - 1));
		}
	}

	/**
	 * A fraction bar after the line's last number: what follows is the denominator.
	 */
	public void insertFraction(int tabId) {
		String text = getEditableText(tabId);
		if (text == null || text.length() == 0) {
			return;
		}
		Matcher last = Pattern.compile("[^+\\-×÷=()]*$").matcher(text);
		if (last.find() && last.group().length() > 0 && last.group().indexOf('/') < 0) {
			setEditableText(tabId, text + "/");
		}
	}

	/**
	 * A new empty line after the focused one, which takes focus.
	 */
	public void breakLine() {
		readLines();
		mLines.add(Math.min(focusTabId, mLines.size()), "");
		focusTabId = Math.min(focusTabId + 1, mLines.size());
		showLines();
	}

	/**
	 * Removes a line (never the only one); the line above takes focus.
	 */
	public void removeLine(int tabId) {
		readLines();
		if (mLines.size() > 1 && tabId >= 1 && tabId <= mLines.size()) {
			mLines.remove(tabId - 1);
			focusTabId = Math.max(1, tabId - 1);
			showLines();
		}
	}

	/**
	 * The lines joined by "=", as getProcessingAnswer gives them.
	 */
	public void setAnswer(String answer) {
		mLines.clear();
		mLines.addAll(Arrays.asList((answer == null ? "" : answer).split("=", -1)));
		focusTabId = mLines.size();
		showLines();
	}

	/**
	 * The lines joined by "=": "7=7".
	 */
	public String getProcessingAnswer() {
		readLines();
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < mLines.size(); i++) {
			answer.append(i == 0 ? "" : "=").append(mLines.get(i));
		}
		return answer.toString();
	}

	/**
	 * Each line after its "=": "=7=7".
	 */
	public String getAnswer() {
		return "=" + getProcessingAnswer();
	}

	private void readLines() {
		for (int i = 0; i < mLines.size(); i++) {
			String text = getEditableText(i + 1);
			mLines.set(i, text == null ? "" : text);
		}
	}

	private void showLines() {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= mLines.size(); i++) {
			text.append(String.format(LINE, i));
		}
		Builder builder = getBuilder(text.toString()).setEditable(true);
		for (int i = 1; i <= mLines.size(); i++) {
			builder.setEditableValue(i, mLines.get(i - 1));
		}
		builder.build();
		setFocus(focusTabId);
		placeEquals();
	}

	private void placeEquals() {
		if (mEqualLayout == null) {
			return;
		}
		mEqualLayout.removeAllViews();
		for (ICYEditable line : getEditableList()) {
			Rect rect = line.getBlockRect();
			TextView equal = new TextView(getContext());
			equal.setText("=");
			equal.setGravity(Gravity.CENTER);
			equal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getBuilder().getFontSize());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, rect.height());
			params.topMargin = getPaddingTop() + rect.top;
			mEqualLayout.addView(equal, params);
		}
	}

	@Override
	protected CYBlockBuilder createBlockBuilder() {
		return new CYBlockBuilder() {
			@Override
			@SuppressWarnings("unchecked")
			protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String data) {
				return (T) new LineBlock(textEnv, data);
			}
		};
	}

	/**
	 * A line; twice as high while it holds a fraction.
	 */
	private static class LineBlock extends BlankBlock {

		LineBlock(TextEnv textEnv, String content) {
			super(textEnv, content);
		}

		@Override
		public void measure() {
			super.measure();
			if (getText().indexOf('/') >= 0) {
				mHeight = 2 * mHeight - 6 * Const.DP_1;
			}
		}

		@Override
		protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
			return new EditFace(textEnv, editable) {
				@Override
				protected void drawText(Canvas canvas, String text, Rect top, Rect drawable, boolean canActive) {
					Paint paint = getTextPaint();
					Paint.FontMetricsInt fm = paint.getFontMetricsInt();
					float mid = drawable.centerY();
					float x = drawable.left;
					Matcher m = FRACTION.matcher(text);
					int last = 0;
					while (m.find()) {
						x = drawPlain(canvas, text.substring(last, m.start()), x, mid);
						float num = paint.measureText(m.group(1)), den = paint.measureText(m.group(2));
						float width = Math.max(Math.max(num, den), paint.getTextSize() / 2) + 2 * Const.DP_1;
						canvas.drawText(m.group(1), x + (width - num) / 2, mid - Const.DP_1 - fm.descent, paint);
						canvas.drawLine(x, mid, x + width, mid, paint);
						canvas.drawText(m.group(2), x + (width - den) / 2, mid + Const.DP_1 - fm.ascent, paint);
						x += width;
						last = m.end();
					}
					x = drawPlain(canvas, text.substring(last), x, mid);
					if (canActive) {
						canvas.drawLine(x + Const.DP_1, mid + fm.ascent, x + Const.DP_1, mid + fm.descent, paint);
					}
				}

				private float drawPlain(Canvas canvas, String text, float x, float mid) {
					Paint.FontMetricsInt fm = getTextPaint().getFontMetricsInt();
					canvas.drawText(text, x, mid - (fm.ascent + fm.descent) / 2f, getTextPaint());
					return x + getTextPaint().measureText(text);
				}
			};
		}
	}
}
