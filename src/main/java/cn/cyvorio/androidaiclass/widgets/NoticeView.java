/*
 * Cycles one-line notices, each in its own TextView, sliding the next one up from below while it
 * fades in and the current one slides up and fades out. setNoticeList rebuilds the children and
 * restarts flipping; clicks report the TextView and its index in the given list. Text color and
 * size come from XML attributes, and textPaint is used only to measure height when no exact height
 * is given.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.widgets.FakeTextView;

import java.util.List;

public class NoticeView extends ViewFlipper {

	public interface OnItemClickListener {
		void onItemClick(TextView view, int position);
	}

	/**
	 * Length of each slide-and-fade in milliseconds.
	 */
	private final long animationDuration = 1000L;
	private final long flipInterval = 3000L;
	/**
	 * Opaque ARGB color used when the XML gives none.
	 */
	private final int defaultTextColor = 0xFFD36D6F;
	/**
	 * Pixels: getDimension converts an XML dimension, while the default 13 is used as-is as
	 * pixels.
	 */
	private float textSize = 13;

	private int textColor = defaultTextColor;
	private OnItemClickListener itemClickListener;
	private TextPaint textPaint;

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NoticeView);
		textColor = ta.getColor(R.styleable.NoticeView_nv_a_textColor, defaultTextColor);
		textSize = ta.getDimension(R.styleable.NoticeView_nv_b_textSize, textSize);
		ta.recycle();

		textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		setInAnimation(createInAnimation());
		setOutAnimation(createOutAnimation());

		// Flipping begins by itself once the view is attached to a window.
		setAutoStart(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = 0;

		// Unless the height is exact, one line's height comes from font metrics: with top -15 and
		// bottom 4 it is 19 px, then resolveSize caps it at an AT_MOST limit.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& textSize > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			height = (int) (fm.bottom - fm.top);
		}
		int heightSize = resolveSize(height, heightMeasureSpec);
		// The desired width is 300 px, replaced by an exact width or capped by an AT_MOST one.
		setMeasuredDimension(resolveSize(300, widthMeasureSpec), heightSize);
	}

	private Animation createInAnimation() {
		AnimationSet inAnim = new AnimationSet(false);

		// Enters from one parent height below to its place while alpha goes 0 to 1, both over 1000
		// ms.
		TranslateAnimation tAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		AlphaAnimation aAnim = new AlphaAnimation(0, 1);

		inAnim.addAnimation(tAnim);
		inAnim.addAnimation(aAnim);
		inAnim.setDuration(animationDuration);
		return inAnim;
	}

	private Animation createOutAnimation() {
		AnimationSet outAnim = new AnimationSet(false);
		// Leaves from its place to one parent height above while fading out.
		TranslateAnimation tAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, -1);
		AlphaAnimation aAnim = new AlphaAnimation(1, 0);

		outAnim.addAnimation(tAnim);
		outAnim.addAnimation(aAnim);
		outAnim.setDuration(animationDuration);
		return outAnim;
	}

	public void setNoticeList(List<String> nameList) {
		// A null or empty list keeps the current notices.
		if (nameList == null || nameList.size() == 0) {
			return;
		}
		// Resets to the first child and stops flipping before the children are replaced.
		setDisplayedChild(0);
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < nameList.size(); i++) {
			// Each listener captures its own index, which is the position reported on click.
			final int position = i;
			final TextView textView = createTextView(nameList.get(i));
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(textView, position);
					}
				}
			});
			addView(textView);
		}
		startScrolling();
	}

	public void startScrolling() {
		startFlipping();
	}

	/** Shows the next notice; with no notices (all removed) there is nothing to flip to. */
	@Override
	public void showNext() {
		if (getChildCount() > 0) {
			super.showNext();
		}
	}

	private TextView createTextView(String noticeText) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		TextView textView = new FakeTextView(getContext());
		textView.setLayoutParams(layoutParams);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(textColor);
		// Starts hidden; the flipper controls which child is shown.
		textView.setVisibility(View.GONE);
		textView.setText(noticeText);
		if (textSize > 0) {
			// Size is set in pixels because textSize already holds pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		return textView;
	}

	/**
	 * The displayed child's index, which matches its position in the last list given.
	 */
	public int getSelectIndex() {
		return getDisplayedChild();
	}
}
