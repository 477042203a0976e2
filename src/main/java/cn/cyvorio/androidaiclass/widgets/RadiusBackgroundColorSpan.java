/*
 * Replacement span that draws its text inside its own rounded rectangle, with an optional text
 * size, margins and padding. getSize reserves the width the pill needs. draw paints the rectangle
 * and then the text centered in it. Both methods measure with the same derived TextPaint, so the
 * reserved width matches what is drawn. Both also read the spacing fields, so setSpacing should be
 * called before the text is laid out.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundColorSpan extends ReplacementSpan {

    /**
     * -1 keeps the paint's own size; any other value is scaled by the paint's density in
     * createTextPaint.
     */
    private int textSize;
    private int cornerRadius;
    private int textColor;
    private int backgroundColor;

    private int marginLeft;
    private int marginRight;
    private int verticalPadding;
    private int horizontalPadding;

    /**
     * @param textSize        文本大小
     * @param cornerRadius    圆角半径
     * @param textColor       文本颜色
     * @param backgroundColor 背景颜色
     */
    public RadiusBackgroundColorSpan(int textSize, int cornerRadius, int textColor, int backgroundColor) {
        this.textSize = textSize;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置 margin 和 padding
     */
    public void setSpacing(int marginLeft, int marginRight, int verticalPadding, int horizontalPadding) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.verticalPadding = verticalPadding;
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint textPaint = createTextPaint(paint);
        int textWidth = (int) textPaint.measureText(text, start, end); // 确保 int 转换
        // Example: text width 40, margins 4 and 4 and horizontal padding 6 give 40 + 4 + 4 + 12 =
        // 60. fm is not modified.
        return textWidth + marginLeft + marginRight + horizontalPadding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = createTextPaint(paint);
        int textWidth = (int) textPaint.measureText(text, start, end);

        // 背景矩形
        RectF rect = new RectF();
        // Vertical padding insets the background from the line's top and bottom.
        rect.top = top + verticalPadding;
        rect.bottom = bottom - verticalPadding;

        // 调整矩形位置，以适应margins
        rect.left = (int) (x + marginLeft); // 左边位置根据marginLeft 设置
        rect.right = rect.left + textWidth + horizontalPadding * 2; // 右边位置根据水平padding 设置

        // 绘制背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // 绘制文字
        textPaint.setColor(textColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The rect is textWidth + 2 * horizontalPadding wide, so this equals horizontalPadding +
        // marginLeft, which centers the text horizontally in the rect.
        int transX = (int) ((rect.right - rect.left - textWidth) / 2) + marginLeft; // 根据 margin 调整位置

        // Centers the glyphs vertically between top and bottom by moving y by the gap between the
        // text's midpoint and the line's midpoint. Example: top 0, bottom 60, y 48, ascent -40 and
        // descent 10 give 66 / 2 - 30 = 3, so the baseline is 45.
        int baseLineY = y - (int) ((fontMetrics.ascent + y + y + fontMetrics.descent) / 2 - (top + bottom) / 2);
        canvas.drawText(text, start, end, x + transX, baseLineY, textPaint);
    }

    private TextPaint createTextPaint(Paint paint) {
        // Copies the paint, so changing the size does not alter the paint passed in.
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != -1) {
            textPaint.setTextSize(textSize * textPaint.density);
        }
        return textPaint;
    }
}
