/*
 * CheckBox-like CompoundButton whose toggling can be switched off while clicks still reach
 * listeners; accessibility services see it as a CheckBox.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 描述：SuperCheckBox
 */
public class FSSuperCheckBox extends CompoundButton {

    /**
     * When false, toggle does nothing, so clicks leave the checked state as it is.
     */
    private boolean canChecked = true;

    public FSSuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSSuperCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public CharSequence getAccessibilityClassName() {
        return CheckBox.class.getName();
    }

    public void setCanChecked(boolean canChecked) {
        this.canChecked = canChecked;
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @see #setChecked(boolean)
     */
    @Override
    public void toggle() {
        if (canChecked) {
            super.toggle();
        }
    }

    /**
     * 处理点击事件
     */
    @Override public boolean performClick() {
        /* When clicked, toggle the state, send a notification, and return */
        final boolean handled = super.performClick();
        // View.performClick plays the click sound itself when an OnClickListener handled the
        // click; this line plays it when none did.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }
}
