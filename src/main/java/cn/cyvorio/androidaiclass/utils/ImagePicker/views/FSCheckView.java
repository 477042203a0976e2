/*
 * Draws a round check marker: a filled or outlined circle, or, in countable mode, a filled circle
 * with a number. Styled attributes are read into static fields and copied into per-instance paints
 * at construction, so the paints keep the values from that moment. setCountable must be called
 * before setChecked or setCheckedNum, since each setter throws in the other mode. Disabling halves
 * the view's alpha.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.UIUtils;

public class FSCheckView extends View {

    /**
     * These statics are shared by all instances and overwritten by each construction. onDraw reads
     * borderWidth directly, so it reflects the most recently constructed view.
     */
    private static float borderWidth = 1f;
    private static float textSize = 16f;
    private static int textColor;
    private static int borderColor;
    private static int iconRes;
    private static int backgroundColor;
    private static int checkedBackgroundColor;

    private TextPaint textPaint;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint checkedPaint;
    private boolean countable;
    private boolean checked;

    /**
     * Integer.MIN_VALUE hides the number and the filled circle; the default 0 is drawn as "0" once
     * the view is countable.
     */
    private int checkedNum;
    private boolean enabled = true;
    private Drawable icon;

    public FSCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public FSCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Defaults are a 1dp border, 12dp white text and a transparent background. The array is
     * recycled after all values are copied into statics, and the paints are built from those
     * statics.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FSCheckView);
        borderWidth = ta.getDimension(R.styleable.FSCheckView_fscv_g_borderWidth, UIUtils.dip2px(1f));
        textSize = ta.getDimension(R.styleable.FSCheckView_fscv_d_textSize, UIUtils.dip2px(12f));
        textColor = ta.getColor(R.styleable.FSCheckView_fscv_c_textColor, 0xffffffff);
        borderColor = ta.getColor(R.styleable.FSCheckView_fscv_f_borderColor, getResources().getColor(R.color.color_d0d2de));
        iconRes = ta.getResourceId(R.styleable.FSCheckView_fscv_a_icon, R.drawable.ic_check_white_18dp);
        backgroundColor = ta.getColor(R.styleable.FSCheckView_fscv_e_backgroundColor, getResources().getColor(R.color.transparent));
        checkedBackgroundColor = ta.getColor(R.styleable.FSCheckView_fscv_b_checkedBackgroundColor,
                getResources().getColor(R.color.zhihu_item_checkCircle_backgroundColor));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        ta.recycle();
        initBackgroundPaint();
        initCheckedPaint();
        initTextPaint();
        icon = ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every circle is centred at half the measured width with that radius, using width for
        // both axes, so it fills the view only when the view is square. Integer division floors
        // odd widths.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, backgroundPaint);

        if (countable) {
            if (checkedNum != Integer.MIN_VALUE) {
                canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, checkedPaint);
                String text = String.valueOf(checkedNum);
                // Centres the text: x is half the leftover width, and the baseline is (height -
                // descent - ascent) / 2 with ascent negative. For example, height 40, ascent -11
                // and descent 3 give 24.
                int offsetX = (int) (canvas.getWidth() - textPaint.measureText(text)) / 2;
                int offsetY = (int) (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
                canvas.drawText(text, offsetX, offsetY, textPaint);
            }
        } else {
            if (checked) {
                canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, checkedPaint);
            } else {
                // The radius shrinks by half the stroke width so the outline stays inside the
                // view: width 40 and border 2 give radius 19, with the stroke spanning 18 to 20.
                canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2 - (borderWidth / 2), borderPaint);
            }
        }

        // Alpha is set during drawing, so it follows the redraw that setEnabled triggers.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Each init method builds its paint only once per instance, from the static values current at
     * construction.
     */
    private void initBackgroundPaint() {
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(backgroundColor);
        }
    }

    private void initCheckedPaint() {
        if (checkedPaint == null) {
            checkedPaint = new Paint();
            checkedPaint.setAntiAlias(true);
            checkedPaint.setStyle(Paint.Style.FILL);
            checkedPaint.setColor(checkedBackgroundColor);
        }
    }

    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setTextSize(textSize);
        }
    }

    public void setChecked(boolean checked) {
        if (countable) {
            throw new IllegalStateException("CheckView is countable, call setCheckedNum() instead.");
        }
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Does not redraw; the next setChecked or setCheckedNum call invalidates.
     */
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public boolean isCountable() {
        return countable;
    }

    public void setCheckedNum(int checkedNum) {
        if (!countable) {
            throw new IllegalStateException("CheckView is not countable, call setChecked() instead.");
        }
        // Accepts zero and above, or Integer.MIN_VALUE to hide the number; for example, -1 throws.
        if (checkedNum != Integer.MIN_VALUE && checkedNum < 0) {
            throw new IllegalArgumentException("checked num can't be negative.");
        }

        this.checkedNum = checkedNum;
        invalidate();
    }

    /**
     * Keeps its own flag and does not call super, so View's enabled state is unchanged. Only the
     * drawn alpha changes, and only an actual change triggers a redraw.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }
}
