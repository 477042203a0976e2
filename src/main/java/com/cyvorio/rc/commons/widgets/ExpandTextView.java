/*
 * A text block that collapses to a set number of lines and expands on tap with an animated height
 * change. Attributes supply the color, size, line limit and text, and applyText renders them. It
 * then waits for the first layout to read the real line count, fixes the collapsed height and, if
 * the text reaches the limit, installs a click toggle on the whole view. The toggle animates the
 * text height between the collapsed and full sizes while it rotates the arrow and swaps the label
 * and the top image.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * 带展开跟收起效果的TextView
 * <p/>
 * <com.cyvorio.rc.commons.widgets.ExpandTextView
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * android:layout_centerHorizontal="true"
 * app:expandTextSize="10dp"
 * app:expandTextColor="#00ff00"
 * app:expandText="name"
 * app:expandMaxLine="3"/>
 * <p/>
 * <p/>
 */
public class ExpandTextView extends RelativeLayout {

    //视图元素
    protected RelativeLayout rootLayout, expandLayout;
    protected TextView contentText, expandText;
    protected ImageView expandIcon, topBg;

    //Text自定义属性
    protected String text;
    protected int maxLine;
    protected float textSize;

    //Text默认属性
    public int textColor = Color.BLACK;
    public int defaultTextSize = 12;
    public int defaultMaxLine = 3;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews must run first, because initAttributes ends in applyText, which writes into
        // contentText.
        initViews();
        initAttributes(context, attrs);
    }

    //初始化自定属性
    protected void initAttributes(Context context, AttributeSet attrs) {
        //加载自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextStyle);
        int color = typedArray.getColor(R.styleable.ExpandTextStyle_expandTextColor, textColor);
        // The fallback of 12 is used as a raw pixel count, not converted from dp.
        textSize = typedArray.getDimensionPixelSize(R.styleable.ExpandTextStyle_expandTextSize, defaultTextSize);
        maxLine = typedArray.getInt(R.styleable.ExpandTextStyle_expandMaxLine, defaultMaxLine);
        text = typedArray.getString(R.styleable.ExpandTextStyle_expandText);
        applyText(color, textSize, maxLine, text);
        typedArray.recycle();
    }

    //初始化元素控件
    protected void initViews() {
        //加载布局并且添加
        rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.layout_text_expand, null);

        contentText = (TextView) rootLayout.findViewById(R.id.content_text);
        expandLayout = (RelativeLayout) rootLayout.findViewById(R.id.expand_layout);
        expandText = (TextView) rootLayout.findViewById(R.id.expand_text);
        expandIcon = (ImageView) rootLayout.findViewById(R.id.expand_icon);
        topBg = (ImageView) rootLayout.findViewById(R.id.top_bg);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootLayout, params);
    }

    /**
     * 设置文字颜色，字体大小，最大行数，内容
     *
     * @param textColor
     * @param textSize
     * @param maxLine
     * @param text
     */
    protected void applyText(final int textColor, final float textSize, final int maxLine, String text) {

        contentText.setTextColor(textColor);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentText.setText(text);

        //观察布局完成的临时变量，用于获取行数和行高，然后先设置收起时的高度。
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the height is set only once per
                // applyText call; later layouts, including those caused by setHeight, do not run
                // it again.
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Example: with a 40 px line height, maxLine 3 and five lines, the box is 120 px
                // and has the toggle; two lines give 80 px and no toggle. Text of exactly maxLine
                // lines also takes the else branch.
                if (contentText.getLineCount() < maxLine) {//少于最大行数只显示内容
                    contentText.setHeight(contentText.getLineHeight() * contentText.getLineCount());
                } else {//多于最大行数显示带展开和收起的内容
                    contentText.setHeight(contentText.getLineHeight() * maxLine);
                    setupToggle();
                }
            }
        };
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        //设置展开icon图标的显示
        post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setVisibility(contentText.getLineCount() > maxLine ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 设置内容区域与展开固区域的点击处理
     */
    protected void setupToggle() {

        // Each call sets a new listener whose own expanded flag starts false, so running applyText
        // again resets the toggle to the collapsed direction.
        setOnClickListener(new OnClickListener() {

            boolean expanded;

            @Override
            public void onClick(View v) {

                expanded = !expanded;

                // Clearing any running animation first makes startHeight the height reached so
                // far, so a tap in the middle of an animation reverses from that point.
                contentText.clearAnimation();
                final int deltaTotal;
                final int startHeight = contentText.getHeight();

                if (expanded) {
                    // With 40 px lines, five lines and a 120 px start, deltaTotal is 80 and the
                    // height ends at 200 px.
                    deltaTotal = (contentText.getLineHeight() * contentText.getLineCount()) - startHeight;

                    RotateAnimation buttonAnimation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    buttonAnimation.setDuration(350);
                    // Keeps the icon at its final angle after the rotation ends.
                    buttonAnimation.setFillAfter(true);
                    topBg.setVisibility(View.INVISIBLE);
                    expandIcon.startAnimation(buttonAnimation);
                    expandText.setText("收起");
                } else {
                    deltaTotal = contentText.getLineHeight() * maxLine - startHeight;

                    RotateAnimation buttonAnimation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    buttonAnimation.setDuration(350);
                    buttonAnimation.setFillAfter(true);
                    topBg.setVisibility(View.VISIBLE);
                    expandIcon.startAnimation(buttonAnimation);
                    expandText.setText("展开全部");
                }

                // Height is set every frame. interpolatedTime goes from 0 to 1, ending at
                // startHeight + deltaTotal.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Halfway through a 120 to 200 px expansion this sets 160 px; the int cast
                        // drops fractional pixels.
                        contentText.setHeight((int) (startHeight + deltaTotal * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                contentText.startAnimation(animation);
            }
        });
    }

    public TextView getTextView() {
        return contentText;
    }

    /**
     * Redoes the line-count step through applyText, keeping the current color, size and max lines.
     */
    public void setText(CharSequence text) {
        // The text is passed as null here and the real text is set just after, before the layout
        // listener fires, so the line count it reads belongs to the new text; getTextSize returns
        // pixels, which matches the pixel unit applyText uses.
        applyText(contentText.getCurrentTextColor(), contentText.getTextSize(), maxLine, null);
        contentText.setText(text);
    }
}
