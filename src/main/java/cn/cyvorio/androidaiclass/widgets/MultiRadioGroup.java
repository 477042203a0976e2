/*
 * Keeps RadioButtons exclusive even when they sit inside nested child layouts of this
 * LinearLayout. When a child is added, PassThroughHierarchyChangeListener finds every RadioButton
 * in its subtree, gives id-less ones a generated id and attaches the shared CheckedStateTracker.
 * On a change, the tracker unchecks the button named by checkedId and records the new id, and
 * setCheckedId notifies the listener. checkedId is the single shared selection. ignoreCheckChange
 * is raised around the group's own setChecked calls so the tracker skips them.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个RadioGroup逻辑整合实现，用于解决各个部分之间的选择状态互斥的问题
 */
public class MultiRadioGroup extends LinearLayout {

    /**
     * Id of the selected button, or View.NO_ID when none is selected.
     */
    private int checkedId;
    private boolean ignoreCheckChange;  // 用于区分是内部触发的btn变化还是外部触发的变化 true-内部 false-外部

    private OnCheckedChangeListener checkedChangeListener;
    private PassThroughHierarchyChangeListener passThroughListener;
    /**
     * One tracker instance is shared by every bound button.
     */
    private CompoundButton.OnCheckedChangeListener checkedStateListener;

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkedId = View.NO_ID;
        this.ignoreCheckChange = false;
        init();
    }

    private void init() {
        checkedStateListener = new CheckedStateTracker();
        passThroughListener = new PassThroughHierarchyChangeListener();
        // Calls super directly because the public override below only stores an outside listener
        // as the delegate.
        super.setOnHierarchyChangeListener(this.passThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Outside listeners are wrapped, not installed, so button binding keeps working.
        this.passThroughListener.delegate = listener;
    }

    /**
     * 设置RadioButton，注意：不产生选择状态变化的通知
     */
    public void setCheckWithoutNotif(int id) {
        // Runs for a clear (NO_ID) or a different id. For checkedId 5 and id 7, button 5 is
        // unchecked, 7 is checked and checkedId becomes 7, with no listener call. Passing the
        // current id does nothing.
        if (id == View.NO_ID || (id != this.checkedId)) {
            this.ignoreCheckChange = true;
            if (this.checkedId != View.NO_ID) {
                this.setButtonChecked(this.checkedId, false);
            }

            if (id != View.NO_ID) {
                this.setButtonChecked(id, true);
            }

            this.checkedId = id;
            this.ignoreCheckChange = false;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so buttons already checked in the incoming child, for example
        // from XML, become the selection before the tracker is attached. With several checked,
        // checkedId ends on the last one in tree order.
        List<RadioButton> buttons = this.findRadioButtons(child);

        if (null != buttons && buttons.size() > 0) {
            for (RadioButton button : buttons) {
                if (!button.isChecked()) {
                    continue;
                }

                // Guards the uncheck so the previous button's tracker callback does not treat it
                // as a new pick.
                this.ignoreCheckChange = true;
                if (this.checkedId != View.NO_ID) {
                    this.setButtonChecked(this.checkedId, false);
                }

                this.ignoreCheckChange = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Depth-first in child-index order; a view that is neither a RadioButton nor a ViewGroup
     * yields an empty list.
     */
    private List<RadioButton> findRadioButtons(View v) {
        List<RadioButton> btns = new ArrayList<>();
        if (v instanceof RadioButton) {
            btns.add((RadioButton) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                btns.addAll(this.findRadioButtons(vg.getChildAt(i)));
            }
        }
        return btns;
    }

    /**
     * Notifies on every call, even when the id does not change.
     */
    private void setCheckedId(int id) {
        this.checkedId = id;
        OnCheckedChangeListener listener = this.checkedChangeListener;
        if (null != listener) {
            listener.onCheckedChanged(this, this.checkedId);
        }
    }

    /**
     * Searches this group's tree by id; nothing happens if the id is missing or names a
     * non-RadioButton.
     */
    private void setButtonChecked(int id, boolean checked) {
        View view = this.findViewById(id);
        if (null != view && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(MultiRadioGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MultiRadioGroup.class.getName());
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file.</p>
     *
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_width
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_height
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_weight
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_gravity
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Missing layout_width or layout_height falls back to WRAP_CONTENT.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiRadioGroup group, int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        private CheckedStateTracker() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips callbacks set off by the group's own setChecked calls. For a user tap on
            // button 8 while 3 is checked, 3 is unchecked under the guard, then setCheckedId(8)
            // notifies.
            if (MultiRadioGroup.this.ignoreCheckChange) {
                return;
            }

            MultiRadioGroup.this.ignoreCheckChange = true;
            if (MultiRadioGroup.this.checkedId != View.NO_ID) {
                MultiRadioGroup.this.setButtonChecked(MultiRadioGroup.this.checkedId, false);
            }

            MultiRadioGroup.this.ignoreCheckChange = false;
            int id = buttonView.getId();
            MultiRadioGroup.this.setCheckedId(id);
        }
    }

    /**
     * Binds the check tracker to radio buttons added to this group, unbinds it from
     * removed ones, and forwards the events to the listener set from outside.
     */
    private class PassThroughHierarchyChangeListener implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == MultiRadioGroup.this) {
                List<RadioButton> btns = MultiRadioGroup.this
                        .findRadioButtons(child);

                if (null != btns && btns.size() > 0) {
                    for (RadioButton btn : btns) {
                        // Uncheck works by findViewById, so each button needs an id;
                        // generateViewId exists only from API 17, and below that id-less buttons
                        // keep NO_ID.
                        if (btn.getId() == View.NO_ID && Build.VERSION.SDK_INT >= 17) {
                            btn.setId(View.generateViewId());
                        }

                        // Replaces any checked-change listener the button already had.
                        btn.setOnCheckedChangeListener(MultiRadioGroup.this.checkedStateListener);
                    }
                }
            }

            // Forwarded after the group's own handling, for this group's children only.
            OnHierarchyChangeListener listener = this.delegate;
            if (null != listener) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == MultiRadioGroup.this) {
                List<RadioButton> btns = MultiRadioGroup.this
                        .findRadioButtons(child);

                if (null != btns && btns.size() > 0) {
                    for (RadioButton btn : btns) {
                        // Removed buttons are unbound so their later changes no longer touch the
                        // selection.
                        btn.setOnCheckedChangeListener(null);
                    }
                }
            }

            OnHierarchyChangeListener listener = this.delegate;
            if (null != listener) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }
}
