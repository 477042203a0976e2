/*
 * Shows a promotional dialog with a swinging bag image and a looping frame animation on the pay
 * image. Creating the view logs a load event and starts a handler loop. Every 4200 ms the loop
 * restarts the frame animation, while the bag shakes without end. The back key is consumed, so the
 * close button is the only way to dismiss from here. onDestroyViewImpl stops the loop, frees the
 * frames and cancels the shake.
 */
package com.cyvorio.exercise.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.lang.ref.WeakReference;

public class ExerciseMapVipDialog extends FrameDialog {

    protected UmengService umengService;
    private ImageView closeBtn;
    private ImageView bagView;
    private ImageView payView;
    private TextView goldCount;
    private TextView scoreCount;
    private TextView guideText;


    private ObjectAnimator shakeAnimator;

    private AnimationDrawable frameAnimation;

    private RelativeLayout coinLayout;


    /**
     * 帧动画图片序列
     */
    private int[] frameIds = {R.drawable.icon_exercise_map_vip_dialog_anniu_00,R.drawable.icon_exercise_map_vip_dialog_anniu_01
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_02,R.drawable.icon_exercise_map_vip_dialog_anniu_03,R.drawable.icon_exercise_map_vip_dialog_anniu_04,R.drawable.icon_exercise_map_vip_dialog_anniu_05
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_06,R.drawable.icon_exercise_map_vip_dialog_anniu_07
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_08,R.drawable.icon_exercise_map_vip_dialog_anniu_09,R.drawable.icon_exercise_map_vip_dialog_anniu_10
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_11,R.drawable.icon_exercise_map_vip_dialog_anniu_12,R.drawable.icon_exercise_map_vip_dialog_anniu_13,R.drawable.icon_exercise_map_vip_dialog_anniu_14
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_15,R.drawable.icon_exercise_map_vip_dialog_anniu_16,R.drawable.icon_exercise_map_vip_dialog_anniu_17,R.drawable.icon_exercise_map_vip_dialog_anniu_18,R.drawable.icon_exercise_map_vip_dialog_anniu_19
            ,R.drawable.icon_exercise_map_vip_dialog_anniu_20,R.drawable.icon_exercise_map_vip_dialog_anniu_21,R.drawable.icon_exercise_map_vip_dialog_anniu_22,R.drawable.icon_exercise_map_vip_dialog_anniu_23};

    /**
     * The handler is a static nested class holding only a weak reference, so queued messages do
     * not keep the dialog itself strongly reachable.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.exercise_map_vip_dialog, null);
        bindViews(view);
        return view;
    }

    public void bindViews(View view){
        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        bagView = (ImageView) view.findViewById(R.id.iv_exercise_map_vip_bag);
        goldCount = (TextView) view.findViewById(R.id.tv_gold_count);
        scoreCount  = (TextView) view.findViewById(R.id.tv_score_count);
        payView     = (ImageView) view.findViewById(R.id.iv_exercise_map_vip_pay);
        guideText     = (TextView) view.findViewById(R.id.tv_exercise_vip_guide);
        coinLayout = (RelativeLayout) view.findViewById(R.id.exercise_map_vip_dialog_coin_layout);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returning true for back swallows the key, so back never dismisses this dialog; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * guideText is found in onCreateView, so this must be called after the view has been created.
     */
    public void setGuideText(String guide){
        guideText.setText(guide);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        umengService = (UmengService) getSystemService("service_umeng");
        // This event is sent each time the view is created. The first frame-animation message is
        // posted with a 4200 ms delay.
        umengService.onEvent("b_sync_math_basic_unit_morecoin_popup_load");
        //播放支付帧动画
        handler.sendEmptyMessageDelayed(1,4200);
        //震动
        shakeAnimator = createShakeAnimator(bagView, 3);
        // The shake runs 1000 ms per cycle and repeats until onDestroyViewImpl cancels it.
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.start();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Removing all messages with a null token ends the 4200 ms loop, because each handled
        // message posts the next one.
        handler.removeCallbacksAndMessages(null);
        releaseFrameAnimation();
        if(shakeAnimator != null){
            shakeAnimator.cancel();
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<ExerciseMapVipDialog> dialogRef;

        public MyHandler(ExerciseMapVipDialog dialog) {
            dialogRef = new WeakReference<ExerciseMapVipDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 plays the frame animation and schedules itself again 4200 ms later, so the
            // animation replays at a fixed interval until the messages are removed.
            if (msg.what == 1) {
                dialogRef.get().startFrameAnimation();
                dialogRef.get().handler.sendEmptyMessageDelayed(1, 4200);
            }
        }
    }

    private void startFrameAnimation(){
        if(frameAnimation == null){
            // The drawable is built once from the 24 frame ids and reused until
            // releaseFrameAnimation clears it.
            frameAnimation = RecycleAnimationList.createAnimation(frameIds, 63, true);
        }
        // A running animation is stopped first so that start plays again from the first frame.
        if(frameAnimation.isRunning()){
            frameAnimation.stop();
        }
        payView.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    private void releaseFrameAnimation() {
        // The frames are handed to RecycleAnimationList and the field is cleared, so a later start
        // builds a fresh drawable.
        RecycleAnimationList.recycleFrames(frameAnimation);
        if (frameAnimation != null) {
            frameAnimation = null;
        }
    }

    /**
     * 获取View的晃动动画
     * @param level 动画幅度
     */
    private ObjectAnimator createShakeAnimator(View view, int level) {
        // The rotation swings between -2 and +2 degrees times level, so level 3 gives ±6°. At the
        // same time translationX moves ±2 along its own keyframes, and both return to 0 at the end
        // so repeats join smoothly.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofKeyframe("rotation",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -2f * level),
                        Keyframe.ofFloat(.2f, -2f * level),
                        Keyframe.ofFloat(.3f, 2f * level),
                        Keyframe.ofFloat(.4f, -2f * level),
                        Keyframe.ofFloat(.5f, 2f * level),
                        Keyframe.ofFloat(.6f, -2f * level),
                        Keyframe.ofFloat(.7f, 2f * level),
                        Keyframe.ofFloat(.8f, -2f * level),
                        Keyframe.ofFloat(.9f, 2f * level),
                        Keyframe.ofFloat(1f, 0f)
                ),

                PropertyValuesHolder.ofKeyframe("translationX",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -2f),
                        Keyframe.ofFloat(.26f, 2f),
                        Keyframe.ofFloat(.42f, -2f),
                        Keyframe.ofFloat(.58f, 2f),
                        Keyframe.ofFloat(.74f, -2f),
                        Keyframe.ofFloat(.9f, 2f),
                        Keyframe.ofFloat(1f, 0f)
                )
        );
        // setDuration returns the same animator, so the configured animator is returned directly.
        return shakeAnimator.setDuration(1000);
    }

}
