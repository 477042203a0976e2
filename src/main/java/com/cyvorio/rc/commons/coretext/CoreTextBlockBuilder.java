package com.cyvorio.rc.commons.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.solsabex.coretext.CYBlockBuilder;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONObject;

/**
 * The block builder of the question players: the app's blanks and audio buttons, and paragraphs
 * in a ParagraphStyle. Players subclass it for their own kinds of block.
 */
public class CoreTextBlockBuilder extends CYBlockBuilder {
	/**
	 * The editable value that holds the frame of a boxed paragraph, as json: corner (radius),
	 * color and width (of the line), in pixels.
	 */
	public static final int BOX_STYLE_ID = 600;

	/**
	 * How paragraphs are set apart.
	 */
	public static class ParagraphStyle {
		public static final ParagraphStyle EDIT_DEFAULT = new ParagraphStyle();

		/**
		 * Space above a paragraph.
		 */
		protected int getSpacing() {
			return 6 * Const.DP_1;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <T extends CYBlock> T buildBlock(TextEnv textEnv, String tag, String data) {
		if ("blank".equals(tag)) {
			return (T) new BlankBlock(textEnv, data);
		} else if ("audio".equals(tag)) {
			return (T) new AudioBlock(textEnv, data);
		} else if ("para_begin".equals(tag)) {
			return (T) createParagraphBlock(ParagraphStyle.EDIT_DEFAULT, textEnv, data);
		}
		return super.buildBlock(textEnv, tag, data);
	}

	protected CYParagraphBlock buildParagraphBlock(ParagraphStyle style, TextEnv textEnv, String data) {
		return createParagraphBlock(style, textEnv, data);
	}

	protected CYParagraphBlock createParagraphBlock(final ParagraphStyle style, TextEnv textEnv, String data) {
		return new CYParagraphBlock(textEnv, data) {
			@Override
			public int getSpacing() {
				return style.getSpacing();
			}
		};
	}

	/**
	 * A paragraph in a frame, drawn just outside its text as the page's BOX_STYLE_ID value says.
	 */
	protected CYParagraphBlock createBoxParagraphBlock(final ParagraphStyle style, TextEnv textEnv, String data) {
		return new CYParagraphBlock(textEnv, data) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			public int getSpacing() {
				return style.getSpacing() + 2 * getFrame().optInt("width", Const.DP_1);
			}

			private JSONObject getFrame() {
				EditableValue value = getTextEnv().getEditableValue(BOX_STYLE_ID);
				try {
					return new JSONObject(value == null ? "{}" : value.getValue());
				} catch (Exception e) {
					return new JSONObject();
				}
			}

			@Override
			public void draw(Canvas canvas) {
				JSONObject frame = getFrame();
				int width = frame.optInt("width", Const.DP_1);
				int corner = frame.optInt("corner", 5 * Const.DP_1);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(width);
				paint.setColor(frame.optInt("color", 0xff44cdfc));
				RectF rect = new RectF(getBlockRect());
				rect.inset(-width, -width);
				canvas.drawRoundRect(rect, corner, corner, paint);
			}
		};
	}

	/**
	 * An audio button in a box; style 1 to 4 picks the box's colour.
	 */
	public static class BoxAudioBlock extends AudioBlock {
		private static final int[] BOX_COLORS = {0xffe1e9f2, 0xffe8f6fe, 0xfffff3e0, 0xffe8f5e9};
		private final int mStyle;

		public BoxAudioBlock(TextEnv textEnv, String content, int style) {
			super(textEnv, content);
			mStyle = style;
		}

		@Override
		public void measure() {
			super.measure();
			mWidth = mHeight + 2 * mTextEnv.getFontSize();
		}

		@Override
		public void draw(Canvas canvas) {
			RectF box = new RectF(getBlockRect());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(BOX_COLORS[Math.max(0, Math.min(BOX_COLORS.length - 1, mStyle - 1))]);
			canvas.drawRoundRect(box, box.height() / 2, box.height() / 2, mPaint);
			super.draw(canvas);
		}
	}

	/**
	 * A boxed audio button that can be switched off: grey then, and taps do nothing.
	 */
	public static class EnableBoxAudioBlock extends BoxAudioBlock {
		private boolean mEnabled = true;

		public EnableBoxAudioBlock(TextEnv textEnv, String content, int style) {
			super(textEnv, content, style);
		}

		public void setEnabled(boolean enabled) {
			mEnabled = enabled;
			mTextEnv.invalidate();
		}

		@Override
		public boolean onClick() {
			return mEnabled && super.onClick();
		}

		@Override
		protected int getColor() {
			return mEnabled ? super.getColor() : 0xffb6c6d4;
		}
	}
}
