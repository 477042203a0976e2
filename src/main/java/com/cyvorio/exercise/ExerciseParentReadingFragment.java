/*
 * Shows a web page inside a layout that adds a pay button and a title bar back action.
 * onCreateImpl fetches the analytics service. onCreateViewImpl then reads where the page was
 * opened from, embeds the view built by WebFragment and wires both buttons. The pay button either
 * closes the page, when it was opened from a pay page, or opens one of two pay pages chosen by a
 * stored preference.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.base.WebFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.rc.commons.services.UmengService;

@Scene("exerciseParentReading")
public class ExerciseParentReadingFragment extends WebFragment {
    /**
     * Origin read from ARGS_FROM; null when no arguments are given.
     */
    protected String mFrom;

    public static final String ARGS_FROM = "args_from";
    public static final String ARGS_FROM_EXERCISE_HOME_PAGE = "args_from_exercise_home_page";
    public static final String ARGS_FROM_PAY_PAGE = "args_from_pay_page";

    protected UmengService mUmengService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Must be fetched here because uMengCount, first called at the start of onCreateViewImpl,
        // dereferences mUmengService.
        mUmengService = (UmengService) getSystemService("service_umeng");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        uMengCount(1);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mFrom = arguments.getString(ARGS_FROM);
        }

        View rootView = View.inflate(getActivity(), R.layout.exercise_parent_reading_layout, null);
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.web_content);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The WebFragment's own view is built here, then placed inside the web_content container
        // so that it fills the container and is centered.
        View webView = super.onCreateViewImpl(savedInstanceState);
        container.addView(webView, layoutParams);

        rootView.findViewById(R.id.tv_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(2);
                // When the page came from a pay page, it just closes instead of opening another
                // pay page; calling equals on the constant still works when mFrom is null.
                if (ARGS_FROM_PAY_PAGE.equals(mFrom)) {
                    finish();
                } else {
                    jumpToPayFragment();
                }
            }
        });
        getTitleBar().setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackClick(final View v) {
                uMengCount(3);
                finish();
            }

            @Override
            public void onMenuItemClick(final MenuItem item) {
            }
        });
        return rootView;
    }

    protected void jumpToPayFragment() {
        Bundle bundle = new Bundle();
        // Both pay pages receive the same origin marker.
        bundle.putString("bundle_args_from", "bundle_args_from_parent_reading");

        // A stored isStudyCardUser value that parses to 1 selects the study-card page; any other
        // value opens ExercisePayPageFragment.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseStudyCardAndMoneyPayPageFragment.class);
            payPageFragment.setArguments(bundle);
            showFragment(payPageFragment);
        } else {
            ExercisePayPageFragment payPageFragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            payPageFragment.setArguments(bundle);
            showFragment(payPageFragment);
        }
    }

    /**
     * Maps actions 1 to 3 to the load, pay click and back click events; other actions send
     * nothing.
     */
    protected void uMengCount(int action, Object... objects) {
        switch (action) {
            case 1:
                mUmengService.onEvent("b_sync_math_letter_load");
                break;
            case 2:
                mUmengService.onEvent("b_sync_math_letter_pay_click");
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_letter_back_click");
                break;
        }
    }
}
