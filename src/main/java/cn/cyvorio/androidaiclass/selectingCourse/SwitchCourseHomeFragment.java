/*
 * Top-level course screen: a grade picker row above an embedded ParentSwitchCourseHomeFragment.
 * The stored grade, 1 when none is saved, is read when the view is created and shown as text.
 * Tapping the row opens a bottom dialog and flips the arrow up. Choosing a grade saves it to
 * preferences, updates the label and arrow, and passes the grade to the embedded fragment through
 * refreshChildData. Cancelling only restores the arrow.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.dialog.ParentAIChooseGradeDialog;
import cn.cyvorio.androidaiclass.utils.CharacterTransformUtil;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SwitchCourseHomeFragment extends BaseUIFragment {

    private View mGradeLayout;
    private TextView mGradeText;
    private ImageView mArrowImage;

    /**
     * The grade shown on screen and kept in the "sp_user_grade" preference by the selection
     * callback.
     */
    private int mGrade;
    private ParentSwitchCourseHomeFragment mCourseFragment;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_switch_course_home, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The same preference key and default as the embedded fragment, so both start from one
        // value.
        mGrade = AppPreferences.getIntValue("sp_user_grade", 1);
        mGradeLayout = view.findViewById(R.id.layout_select_grade);
        mGradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGradeDialog(getContext());
            }
        });
        mGradeText = (TextView) view.findViewById(R.id.text_grade);
        mGradeText.setText(CharacterTransformUtil.toCharacter(mGrade));
        mArrowImage = (ImageView) view.findViewById(R.id.image_arrow_grade);

        // A new child fragment is made each time the view is created; replace swaps out any
        // earlier one in the container.
        mCourseFragment = new ParentSwitchCourseHomeFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.course_container, mCourseFragment);
        transaction.commit();

        // Top padding equal to the status bar height keeps the content out from under the status
        // bar.
        view.findViewById(R.id.container).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Logged on every resume, not only on the first display.
        BoxLogUtils.logEvent("hzxx3273");
    }

    public void showGradeDialog(final Context context) {
        // The arrow points up while the dialog is open. Picking a grade or cancelling turns it back
        // down.
        mArrowImage.setImageResource(R.drawable.course_arrow_up_gray);
        // The context is cast to Activity, so callers must pass one; this screen passes its own
        // getContext().
        final ParentAIChooseGradeDialog dialog = (ParentAIChooseGradeDialog) FrameDialog.createBottomDialog(
                (Activity) context, ParentAIChooseGradeDialog.class, 0);

        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setEnableCancelOnBackPressed(true);
        dialog.setOnFinishListener(new ParentAIChooseGradeDialog.OnFinishListener() {
            @Override
            public void onGradeSelected(int grade, String gradeName) {
                mGrade = grade;
                mGradeText.setText(gradeName);
                mArrowImage.setImageResource(R.drawable.course_arrow_down_gray);
                dialog.dismiss();
                // Saving before refreshing the child means later reads of "sp_user_grade" already
                // see the new grade.
                AppPreferences.setIntValue("sp_user_grade", grade);
                mCourseFragment.refreshChildData(mGrade);
            }
        });

        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                mArrowImage.setImageResource(R.drawable.course_arrow_down_gray);
            }
        });

        // The dialog receives the grade text currently on screen rather than the numeric mGrade.
        dialog.setGradeName(mGradeText.getText().toString());
        dialog.show(this);
    }
}
