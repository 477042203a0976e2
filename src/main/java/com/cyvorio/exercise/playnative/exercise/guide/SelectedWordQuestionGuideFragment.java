/*
 * Shows a tap-through guide of four images, one per step, starting at the first. Each tap on the
 * picture moves to the next step, and a tap after the fourth image finishes the fragment. The back
 * key is swallowed, so tapping through is the way out. A per-user preference is written when the
 * view is built, so the guide counts as shown from its first appearance. finish() is guarded,
 * notifies an optional listener through a posted Runnable, and then calls the base finish.
 */
package com.cyvorio.exercise.playnative.exercise.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.rc.commons.xutils.Utils;

public class SelectedWordQuestionGuideFragment extends BaseUIFragment<UIFragmentHelper> {

    ImageView guidePic;
    View skipView;
    /**
     * Current step: values 1 to 4 select an image, and any larger value makes showStep call
     * finish().
     */
    private int step = 1;
    private OnFinishListener finishListener;
    /**
     * Guards finish() so that repeated taps past the last step run the listener and super.finish()
     * only once.
     */
    private boolean finishing = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.layout_degeneration_question_guide, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        guidePic = (ImageView) contentView.findViewById(R.id.id_guide_pic);
        skipView = contentView.findViewById(R.id.id_skip);
        // Called before the click listener is attached, so step 1's image is on screen as soon as
        // the view exists.
        showStep();
        guidePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap while on step 4 makes step 5, which falls to the default branch
                // of showStep and finishes.
                step++;
                showStep();
            }
        });
        skipView.setVisibility(View.GONE);
        // The key is suffixed with the current user id, so each user has a separate flag; it is
        // set before any step is tapped.
        AppPreferences.setBooleanValue("selected_word_guide_show" + Utils.getCurrentUserId(), true);
    }

    private void showStep() {
        switch (step) {
            case 1:
                guidePic.setImageResource(R.drawable.ic_selected_word_guide_1);
                break;
            case 2:
                guidePic.setImageResource(R.drawable.ic_selected_word_guide_2);
                break;
            case 3:
                guidePic.setImageResource(R.drawable.ic_selected_word_guide_3);
                break;
            case 4:
                guidePic.setImageResource(R.drawable.ic_selected_word_guide_4);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        if (finishing)
            return;
        finishing = true;
        // The listener is told through a posted Runnable rather than inline, and the call is
        // skipped when no listener is set.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finishListener != null)
                    finishListener.onFinish();
            }
        });
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the guide cannot be dismissed with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
