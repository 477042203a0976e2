/*
 * Builds the wrong-question result from the ThroughResultInfo stored in the arguments under
 * MainPlayFragment.BUNDLE_ARGS_RESULT_INFO. Both buttons go to the WrongResultListener: close
 * calls onClose, and redo calls onRedo with the next homework id as a string.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

/**
 * The result of a game of wrong questions: how many were wiped out and how many are left; with
 * some left, the next homework of them may be played at once.
 */
public class WrongResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    public interface WrongResultListener {
        void onClose();

        void onRedo(String homework_id);
    }

    /**
     * Must be set before either button is tapped, since both click handlers call it directly.
     */
    private WrongResultListener mWrongResultListener;

    public void setWrongResultListener(WrongResultListener listener) {
        mWrongResultListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_wrong_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The result info must be in the arguments, because its counts are read without a check.
        final ThroughResultInfo resultInfo = (ThroughResultInfo) getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_RESULT_INFO);
        ((TextView) view.findViewById(R.id.tv_wrong_result)).setText(
                getString(R.string.arena_wrong_result, resultInfo.wipedWrongs, resultInfo.leftWrongs));
        view.findViewById(R.id.btn_wrong_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWrongResultListener.onClose();
            }
        });
        View redo = view.findViewById(R.id.btn_wrong_result_redo);
        // Redo shows only when wrong questions remain and the next homework id is positive; 3 left
        // with id 0 hides it.
        redo.setVisibility(resultInfo.leftWrongs > 0 && resultInfo.nextHomeworkId > 0 ? View.VISIBLE : View.GONE);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as text, so 1205 becomes "1205".
                mWrongResultListener.onRedo(String.valueOf(resultInfo.nextHomeworkId));
            }
        });
    }
}
