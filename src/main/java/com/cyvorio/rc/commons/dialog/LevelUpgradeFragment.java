/*
 * Plays a level-up screen: the previous level badge shrinks and slides out to the left while the
 * new one grows and slides in from the right, then a background appears, falling pieces start and
 * the whole screen becomes a tap target that closes it. The caller supplies data with setLevelInfo
 * before the view is created, because onViewCreatedImpl reads it once to pick the badge images and
 * prize text and to start the animations. Closing goes through finish, which also runs the
 * OnFinishListener. Tearing down the view cancels any animators and stops the falling pieces.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class LevelUpgradeFragment extends BaseUIFragment implements View.OnClickListener{

    private View rootView;
    private ImageView oldLevelImage;
    private ImageView newLevelImage;
    private View levelImageBg;
    private TextView prizeText;
    private SnowFall flowerView;
    private LevelUpgradeInfo levelInfo;
    private OnFinishListener finishListener;
    private ObjectAnimator oldLevelAnimator;
    private ObjectAnimator newLevelAnimator;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.dialog_layout_level_upgrade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        rootView=view.findViewById(R.id.root_view);
        // Stays unclickable until the new badge has animated in, so an early tap on the background
        // does nothing; the enter button can close the screen at any time.
        rootView.setClickable(false);
        oldLevelImage = (ImageView) view.findViewById(R.id.old_level_img);
        newLevelImage = (ImageView) view.findViewById(R.id.new_level_img);
        levelImageBg = view.findViewById(R.id.level_img_bg);
        prizeText = (TextView) view.findViewById(R.id.level_prize_text);
        flowerView = (SnowFall) view.findViewById(R.id.spill_flower_view);
        flowerView.setSnowRes(new int[] {
                R.drawable.piece_1,
                R.drawable.piece_2,
                R.drawable.piece_3,
                R.drawable.piece_4,
                R.drawable.piece_5,
                R.drawable.piece_6,
                R.drawable.piece_7,
                R.drawable.piece_8
        });
        view.findViewById(R.id.enter_btn).setOnClickListener(this);

        // With no level info nothing animates, the root never becomes clickable, and only the
        // enter button closes the screen.
        if (levelInfo != null) {
            // Badge images are looked up by the level as text: level 3 asks for "3" for the new
            // badge and "2" for the old one; a level of 0 or less keeps the layout's images.
            if (levelInfo.level > 0) {
                if(newLevelImage != null) {
                    int newImgRes = Utils.getLevelDrawableRes(levelInfo.level + "");
                    newLevelImage.setImageResource(newImgRes);
                }
                if(oldLevelImage != null) {
                    int oldImgRes = Utils.getLevelDrawableRes((levelInfo.level - 1) + "");
                    oldLevelImage.setImageResource(oldImgRes);
                }
            }
            if(levelInfo.prizeName != null) {
                // With prize name X and count 2 this gives 奖励X*2 followed by the fixed note.
                prizeText.setText("奖励" + levelInfo.prizeName + "*" +
                        levelInfo.prizeCount + " 前往我的奖励查看");
            }
            animateOldLevelOut();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Listeners are removed before cancel because cancelling a running animator still delivers
        // onAnimationEnd, which would show views, restart the falling pieces after stopSnow and
        // rebind clicks on a torn-down view.
        if (oldLevelAnimator != null) {
            oldLevelAnimator.removeAllListeners();
            oldLevelAnimator.cancel();
        }
        if (newLevelAnimator != null) {
            newLevelAnimator.removeAllListeners();
            newLevelAnimator.cancel();
        }
        flowerView.stopSnow();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public void setLevelInfo(LevelUpgradeInfo info) {
        this.levelInfo = info;
    }

    /**
     * Shrinks the old badge to 30% while moving it 120 dp left over 800 ms; the animator is kept
     * in oldLevelAnimator so teardown can cancel it.
     */
    private void animateOldLevelOut() {
        PropertyValuesHolder tranlsateHolder = PropertyValuesHolder.ofFloat("translationX", 0, -UIUtils.dip2px(120));
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f);
        ObjectAnimator objectAnimator = oldLevelAnimator = ObjectAnimator.ofPropertyValuesHolder(oldLevelImage, scaleXHolder,
                scaleYHolder, tranlsateHolder);
        objectAnimator.setDuration(800);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldLevelImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                oldLevelImage.setVisibility(View.VISIBLE);
                // Starting the new badge from the old one's start makes both 800 ms animations run
                // together instead of one after the other.
                animateNewLevelIn();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void animateNewLevelIn() {
        // Mirror of the old badge's motion: from 120 dp to the right at 30% scale back to its
        // place at full size.
        PropertyValuesHolder tranlsateHolder = PropertyValuesHolder.ofFloat("translationX", UIUtils.dip2px(120), 0);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f);
        ObjectAnimator objectAnimator = newLevelAnimator = ObjectAnimator.ofPropertyValuesHolder(newLevelImage, scaleXHolder,
                scaleYHolder, tranlsateHolder);
        objectAnimator.setDuration(800);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                newLevelImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only here does the screen become tap-to-close; the root gets this fragment as
                // its click listener, so a tap runs onClick and then finish.
                levelImageBg.setVisibility(View.VISIBLE);
                flowerView.startSnow(2);
                rootView.setClickable(true);
                rootView.setOnClickListener(LevelUpgradeFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    public void finish() {
        // The listener runs after super.finish for every path that closes the screen: the enter
        // button, a root tap, or a caller's own finish.
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
