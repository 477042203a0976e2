/*
 * Shows a right-aligned side panel listing divisions, each with its banana amount, name and level
 * icon, above a total banana count. createDialog configures the fragment and sets the host before
 * inflating; onViewCreatedImpl then sizes the panel from the width and margin arguments and fills
 * the list from the serialized data. The class keeps its own host reference and view-created flag,
 * which getActivityIn, inflation and dismiss use. Entry uses a custom slide-in animation.
 */
package com.solsabex.live.rtc.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.live.bean.DivisionData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.websocket.constant.Constant;
import com.cyvorio.base.utils.UIUtils;

import java.util.ArrayList;

public class HonerInstructionDialog extends FrameDialog {

    /**
     * Argument key for the serialized ArrayList of DivisionInfo shown in the list.
     */
    public static String EXTRA_DATA = "data";
    /**
     * Argument key for the int banana total; it defaults to 0.
     */
    public static String EXTRA_BANANA = "banana";
    /**
     * Argument keys for the panel width and right margin in pixels; the width defaults to 167dp
     * converted to pixels and the margin to 0.
     */
    public static String EXTRA_WIDTH = "width";
    public static String EXTRA_MARGIN = "margin";

    private ListView instructionList;
    private TextView bananaText;
    /**
     * Set when onViewCreatedImpl runs and cleared by this class's dismiss, so only one dismissal
     * goes through per created view.
     */
    private boolean viewCreated;
    private LinearLayout contentLayout;
    private Activity activity;


    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = null;
        try {
            view = super.onCreateViewImpl(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return new View(getActivityIn());
        }
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        viewCreated = true;
        instructionList = (ListView) view.findViewById(R.id.honer_instruction_list);
        bananaText = (TextView) view.findViewById(R.id.honer_instruction_banana);
        contentLayout = (LinearLayout) view.findViewById(R.id.honer_layout);

        // The 59 + 108 dp default is applied both when arguments are missing and when they lack
        // the width key.
        int width = getArguments() != null ? getArguments().getInt(EXTRA_WIDTH, UIUtils.dip2px(59 + 108)) : UIUtils.dip2px(59 + 108);
        int margin = getArguments() != null ? getArguments().getInt(EXTRA_MARGIN, 0) : 0;
        // The panel takes the given width at full height and hangs on the right edge, pulled in
        // from it by the margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, margin, 0);
        params.gravity = Gravity.RIGHT;
        contentLayout.setLayoutParams(params);

        // Without arguments the list gets no adapter and the banana text keeps its layout value.
        if (getArguments() != null) {
            bananaText.setText(Integer.toString(getArguments().getInt(EXTRA_BANANA, 0)));
            instructionList.setAdapter(new HonerAdapter((ArrayList<DivisionData.DivisionInfo>) getArguments().getSerializable(EXTRA_DATA)));
        }
    }

    public static HonerInstructionDialog createDialog(Activity activity,
                                                      Class<?> dialogClass, AnimStyle animType) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // Configured like ExamResultDialog: right-aligned, right-to-left animation, no margin,
        // with the host set before createContentView inflates through getActivityIn.
        HonerInstructionDialog dialog = (HonerInstructionDialog) newFragment(activity,
                dialogClass);
        dialog.setAnimationType(AnimType.RIGHT_TO_LEFT);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animType);
        dialog.setTitleStyle(1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_RIGHT);
        dialog.setMargin(0);
        dialog.setHostActivity(activity);
        View contentView = dialog.createContentView();
        dialog.setContent(contentView);
        return dialog;
    }


    @Override
    public View createContentView() {
        final View view = View.inflate(getActivityIn(),
                R.layout.honer_instuction_layout, null);
        // A tap anywhere on the content root not taken by a child view dismisses the panel.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Stores the host only in this class's own activity field, which getActivityIn returns and
     * inflation uses.
     */
    @Override
    public void setHostActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivityIn() {
        return activity;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        mContentPanel.setBackgroundColor(0x00000000);
        // The root view is also made transparent, unlike in FrameDialog, so the screen behind
        // shows around the side panel.
        mRootView.setBackgroundColor(0x00000000);
    }

    @Override
    public void initContent(View view) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The content fills the panel with no margins; the width and right margin come from
            // onViewCreatedImpl instead.
            mContentPanel.addView(view, params);
            mContentPanel.setLayoutParams(containerParams);

        }
    }


    @Override
    public void dismiss() {
        // Checks this class's own host and flag, not the base class's, then passes the request up
        // to FrameDialog.dismiss and clears the flag.
        if (activity != null && !activity.isFinishing()) {
            if (viewCreated) {
                super.dismiss();
                viewCreated = false;
            }
        }
    }

    @Override
    protected Animation getAnimationIn() {
        // Starts shifted right by 30% of the view's own width and slides to its resting place with
        // no vertical movement; a 300px-wide panel starts 90px to the right.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.3f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f);
        // Lasts 200ms and speeds up toward the end.
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    /**
     * List adapter over the division entries; getItem and getItemId just return the position.
     */
    class HonerAdapter extends BaseAdapter {
        ArrayList<DivisionData.DivisionInfo> divisions;

        public HonerAdapter(ArrayList<DivisionData.DivisionInfo> divisions) {
            this.divisions = divisions;
        }


        @Override
        public int getCount() {
            if (divisions == null) {
                return 0;
            }
            return divisions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list must be non-null whenever getCount is above zero, which holds because a
            // null list gives a count of 0.
            DivisionData.DivisionInfo info = divisions.get(position);
            View view = View.inflate(getActivityIn(), R.layout.honer_instruction_item, null);
            TextView banana = (TextView) view.findViewById(R.id.honer_instruction_item_banana);
            banana.setText(Integer.toString(info.divisionBanana));
            TextView name = (TextView) view.findViewById(R.id.honer_instruction_item_name);
            name.setText(info.divisionName);
            ImageView imageView = (ImageView) view.findViewById(R.id.honer_instruction_item_icon);
            // The division value is mapped to a level icon by
            // Constant.DivisionLevel.getLevelDrawable.
            imageView.setImageResource(Constant.DivisionLevel.getLevelDrawable(info.division));
            return view;
        }
    }
}
