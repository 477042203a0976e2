/*
 * Draws a list of text tags as rounded, bordered cells that run left to right and wrap onto new
 * rows, all painted by this one view. setTags builds one Cell per non-empty string, and every cell
 * shares the view's paints. layoutCells places each cell from a running cursor against maxWidth
 * and returns the content height. onMeasure uses that height when the height is not exact, and
 * onDraw clips to each cell and paints it. maxWidth is set only in onMeasure, so a layout before
 * the first measure wraps against a width of 0.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;

public class TagGroupView extends View {

    private int totalHeight;// 标签布局总高度
    private int maxWidth;   // 标签布局可展示宽度
    /**
     * Scratch state of layoutCells, zeroed by resetCursor at each run; the prev fields hold the
     * cell placed last.
     */
    private float cursorX;
    private float cursorY;
    private float cellWidth;
    private float cellHeight;
    private float prevX;
    private float prevY;
    private float prevWidth;
    private ArrayList<Cell> cells = new ArrayList<>();
    private RectF cellRect;
    private float horizontalSpacing;    // 横向间隔
    private float verticalSpacing;      // 纵向间隔
    private float cellPaddingLeft;
    private float cellPaddingRight;
    private float cellPaddingTop;
    private float cellPaddingBottom;
    private float cellTextSize;
    private int cellTextColor;
    private float cellBorderWidth;
    private int cellBorderColor;
    private float cellMinWidth;        // 格子最小宽度
    private float cellMinHeight;       // 格子最小高度
    private float cellRadius;          // 格子圆角
    private int cellBackgroundColor;
    private Paint bgPaint;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private Paint borderPaint;

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(attrs);
    }

    public TagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Each size defaults to a dp value turned into pixels, except the border width. The paints
     * made here are shared by every cell, so a change to one of them shows in all cells.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TagGroupView);
        horizontalSpacing = typedArray.getDimension(R.styleable.TagGroupView_groupHorizontalSpacing, UIUtils.dip2px(8.0f));
        verticalSpacing = typedArray.getDimension(R.styleable.TagGroupView_groupVerticalSpacing, UIUtils.dip2px(14.0f));
        cellPaddingLeft = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingLeft, UIUtils.dip2px(6.0f));
        cellPaddingRight = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingright, UIUtils.dip2px(6.0f));
        cellPaddingTop = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingTop, UIUtils.dip2px(5.0f));
        cellPaddingBottom = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingBottom, UIUtils.dip2px(5.0f));
        cellTextColor = typedArray.getColor(R.styleable.TagGroupView_cellTextColor, 0xff333333);
        cellTextSize = typedArray.getDimension(R.styleable.TagGroupView_cellTextSize, UIUtils.dip2px(16.0f));
        cellBackgroundColor = typedArray.getColor(R.styleable.TagGroupView_cellBackgroundColor, Color.WHITE);
        cellBorderColor = typedArray.getColor(R.styleable.TagGroupView_cellBorderColor, 0xffdfe3e6);
        // The default of 2 is in pixels, not dp.
        cellBorderWidth = typedArray.getDimension(R.styleable.TagGroupView_cellBorderWidth, 2);
        cellRadius = typedArray.getDimension(R.styleable.TagGroupView_cellRadius, UIUtils.dip2px(5.0f));
        cellMinWidth = typedArray.getDimension(R.styleable.TagGroupView_cellMinWidth, UIUtils.dip2px(25.6f));
        cellMinHeight = typedArray.getDimension(R.styleable.TagGroupView_cellMinHeight, UIUtils.dip2px(32.0f));
        typedArray.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(cellTextSize);
        textPaint.setColor(cellTextColor);
        // Taken once at this text size; Cell.draw centres text with it, while measureHeight reads
        // the metrics from the paint again.
        fontMetrics = textPaint.getFontMetrics();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(cellBackgroundColor);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(cellBorderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(cellBorderWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode but EXACTLY, AT_MOST included, gets 400 px whatever size the parent offers.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = 400;
        }
        // Must be set before layoutCells, whose wrap test reads it.
        maxWidth = widthSize;
        // A non-exact height becomes the laid-out content height, even when it exceeds an AT_MOST
        // limit.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = layoutCells();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lays out against maxWidth from the last onMeasure; w itself is not read.
        totalHeight = layoutCells();
    }

    private void resetCursor() {
        cursorX = 0;
        cursorY = 0;
        cellWidth = 0;
        cellHeight = 0;
        prevX = 0;
        prevY = 0;
        prevWidth = 0;
    }

    /**
     * A null or empty array leaves the current cells as they are; an array of only empty strings
     * leaves an empty list and a height of 0.
     */
    public void setTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }

        cells = new ArrayList<>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                Cell cell = new Cell(tag);
                cell.minWidth = cellMinWidth;
                cell.minHeight = cellMinHeight;
                cell.paddingLeft = cellPaddingLeft;
                cell.paddingRight = cellPaddingRight;
                cell.paddingTop = cellPaddingTop;
                cell.paddingBottom = cellPaddingBottom;
                cell.radius = cellRadius;
                cell.borderWidth = cellBorderWidth;
                cell.setPaints(textPaint, bgPaint, borderPaint, fontMetrics);
                cells.add(cell);
            }
        }
        // Cell bounds are set only by layoutCells, which runs here, in onMeasure for a non-exact
        // height and in onSizeChanged on resize. onDraw needs those bounds.
        totalHeight = layoutCells();
        requestLayout();
    }

    /**
     * Example with maxWidth 400, spacing 8 and widths 100, 150, 160: the first cell goes at x 0
     * (0+0+100+8 ≤ 400), the second at x 108 (0+100+150+8 = 258), and the third wraps to x 0
     * because 108+150+160+8 = 426 > 400. The spacing counts in the test even for the first cell,
     * so a first cell wider than maxWidth minus the spacing starts one row down.
     */
    private int layoutCells() {
        if (cells == null) {
            return 0;
        }
        resetCursor();
        Cell cell;
        for (int i = 0, len = cells.size(); i < len; i++) {
            cell = cells.get(i);
            cellWidth = cell.measureWidth();
            cellHeight = cell.measureHeight();
            if (prevX + prevWidth + cellWidth + horizontalSpacing > maxWidth) {
                cursorX = 0;
                // Every cell has the same text size and paddings, so rows advance by one fixed
                // step of spacing plus cell height.
                cursorY += verticalSpacing + cell.measureHeight();
            } else {
                if (i == 0) {
                    cursorX = prevX + prevWidth;
                } else {
                    cursorX = prevX + prevWidth + horizontalSpacing;
                }
            }
            cell.width = cellWidth;
            cell.height = cellHeight;
            // A new rectangle for each cell, because the Cell keeps a reference to the one it is
            // given.
            cellRect = new RectF();
            cellRect.set(cursorX, cursorY, cursorX + cellWidth, cursorY + cellHeight);
            cell.setBounds(cellRect);
            prevWidth = cellWidth;
            prevX = cursorX;
            prevY = cursorY;
        }
        // The bottom of the last cell, with the fraction cut off; 0 when there are no cells.
        return (int) (prevY + cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells == null) {
            return;
        }
        for (Cell cell : cells) {
            canvas.save();
            // 限制在格子区域内绘制
            canvas.clipRect(cell.bounds);
            cell.draw(canvas);
            canvas.restore();
        }
    }

    private static class Cell {
        private String text;
        private TextPaint textPaint;
        private float minWidth;
        private float minHeight;
        private float paddingLeft;
        private float paddingRight;
        private float paddingTop;
        private float paddingBottom;
        private float width;
        private float height;
        private float radius;
        private RectF bounds;
        private RectF innerBounds;
        private Paint bgPaint;
        private Paint.FontMetrics fontMetrics;
        private Paint borderPaint;
        private float borderWidth;

        private Cell(String text) {
            this.text = text;
        }

        public void setPaints(TextPaint textPaint, Paint bgPaint, Paint borderPaint, Paint.FontMetrics fontMetrics) {
            this.textPaint = textPaint;
            this.bgPaint = bgPaint;
            this.borderPaint = borderPaint;
            this.fontMetrics = fontMetrics;
        }

        /**
         * The border is stroked on a rectangle inset by half the stroke width, so the whole stroke
         * falls inside bounds and the clip in onDraw does not cut it.
         */
        public void setBounds(RectF bounds) {
            this.bounds = bounds;
            innerBounds = new RectF();
            innerBounds.set(
                    this.bounds.left + borderWidth / 2,
                    this.bounds.top + borderWidth / 2,
                    this.bounds.right - borderWidth / 2,
                    this.bounds.bottom - borderWidth / 2);
        }

        public float measureWidth() {
            // The width of the text on one unwrapped line; the cell never narrows below minWidth.
            float contentWidth = StaticLayout.getDesiredWidth(text, textPaint);
            return Math.max(contentWidth + paddingLeft + paddingRight, minWidth);
        }

        public float measureHeight() {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Rounded up, so the cell is never shorter than the font's ascent plus descent.
            final double fontHeight = Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            return Math.max((float) (fontHeight + paddingTop + paddingBottom), minHeight);
        }

        /**
         * The fill goes first and the border is stroked over it.
         */
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, bgPaint);
            canvas.drawRoundRect(innerBounds, radius, radius, borderPaint);
            // 垂直居中
            int cellBaseline = (int) (bounds.bottom + bounds.top
                    - fontMetrics.bottom - fontMetrics.top) >> 1;
            // 居中绘制
            textPaint.setTextAlign(Paint.Align.CENTER);
            // cellBaseline above puts the middle of the font's top-to-bottom extent at the cell's
            // middle. For example, top 0, bottom 40, font top -20 and bottom 5 give (40 - 5 + 20)
            // >> 1 = 27. With CENTER alignment the x given to drawText is the middle of the text.
            float cellCenter = bounds.centerX();
            canvas.drawText(text, cellCenter, cellBaseline, textPaint);
        }
    }
}
