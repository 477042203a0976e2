/*
 * A button for asking to go on stage, with two states: idle, with a shaking hand, and waiting. An
 * idle click checks microphone and camera permissions through a service taken from the fragment.
 * Once both are held, the view switches to waiting and sends an apply message over the WebSocket
 * manager. A click while waiting only calls the repeat-apply listener. setFragment must be called
 * before the first idle click, and setLiveUId and showForLive supply the two ids carried in the
 * message.
 */
package com.solsabex.live.rtc.view;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.bean.aiclass.message.ApplyConnectMicrophoneMessage;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.rtc.websocket.WebSocketManager;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

/**
 * 申请上台的View
 */
public class ConnectMicrophoneApplyView extends LinearLayout {

    /**
     * 背景圆圈
     */
    private View circle;

    /**
     * 小手
     */
    private ImageView handIcon;

    /**
     * 文案
     */
    private TextView statusText;
    /**
     * 平移动画
     * */
    private TranslateAnimation shakeAnimation;

    /**
     * 空闲状态
     */
    private final int STATE_IDLE = 0;
    /**
     * 等待上台
     */
    private final int STATE_WAITING = 1;

    /**
     * 申请连麦的状态
     */
    private int applyState = STATE_IDLE;

    /**
     * Sent as the second id in the apply message. It is set only through setLiveUId and is 0 until
     * then.
     */
    private int liveUId;

    /**
     * Sent as the first id in the apply message and set by showForLive.
     */
    private int userId;

    public ConnectMicrophoneApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private boolean isIdleState() {
        return applyState == STATE_IDLE;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * checkPermissions uses this for the service lookup and for every permission call, so it must
     * be set before the first idle click.
     */
    private BaseFragment fragment;

    /**
     * 申请连麦的接口
     */
    public interface RepeatApplyListener {
        public void onRepeatApply();
    }

    /**
     * 再次申请的监听
     */
    private RepeatApplyListener repeatApplyListener;

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.connect_microphone_apply_view, this);
        setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dip2px(66), ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        circle = findViewById(R.id.circle);
        handIcon = (ImageView) findViewById(R.id.iv_hand);
        statusText = (TextView) findViewById(R.id.text);
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (isIdleState()) {//没有上台申请过
                    checkPermissions();
                    // This event is logged after checkPermissions returns, so when both
                    // permissions are already held it comes after the apply message.
                    BoxLogUtils.logEvent("hzxx2184", null, true);
                } else {
                    // While waiting, no second message is sent; the click is left to the listener,
                    // and nothing happens if none is set.
                    if (repeatApplyListener != null) {
                        repeatApplyListener.onRepeatApply();
                    }
                }
            }
        });
    }

    public void setRepeatApplyListener(RepeatApplyListener repeatApplyListener) {
        this.repeatApplyListener = repeatApplyListener;
    }

    /**
     * Stores the first message id, shows the view and returns it to idle with the shake running,
     * even if it was left waiting.
     */
    public void showForLive(int userId) {
        this.userId = userId;
        setVisibility(View.VISIBLE);
        refreshView();
        BoxLogUtils.logEvent("hzxx2183", null, true);
    }

    public void refreshView() {
        resetToApplyState();
        startShakeAnimation();
    }

    /**
     * Reached from startApply once permissions are held. The shake stops, so the hand stays still
     * while waiting.
     */
    public void showWaiting() {
        circle.setBackgroundResource(R.drawable.connect_microphone_yellow_bg);
        statusText.setText(R.string.waiting_for_on_stage);
        applyState = STATE_WAITING;
        stopShakeAnimation();
        BoxLogUtils.logEvent("hzxx2188", null, true);
    }

    public void startShakeAnimation() {
        if (shakeAnimation == null) {
           // Moves the hand up 5dp and back. With INFINITE repeats and REVERSE mode, each 300ms
           // leg plays alternately forward and backward until cancelled. The animation is built
           // once and reused by later starts.
           shakeAnimation = new TranslateAnimation(0, 0, 0, -UIUtils.dip2px(5));
            shakeAnimation.setRepeatCount(Animation.INFINITE);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            shakeAnimation.setDuration(300);
        }
        handIcon.startAnimation(shakeAnimation);
    }

    public void stopShakeAnimation() {
        if (shakeAnimation != null) {
            // cancel stops the animation, and clearAnimation detaches it from the hand so the hand
            // returns to its laid-out position.
            shakeAnimation.cancel();
            handIcon.clearAnimation();
        }
    }

    /**
     * Stops the shake before hiding and resets to idle afterwards, so a later showForLive or
     * refreshView starts from idle.
     */
    public void hide() {
        stopShakeAnimation();
        setVisibility(View.GONE);
        resetToApplyState();
    }

    /**
     * 恢复申请上台的UI
     */
    private void resetToApplyState() {
        circle.setBackgroundResource(R.drawable.connect_microphone_blue_bg);
        statusText.setText(R.string.i_want_to_on_stage);
        applyState = STATE_IDLE;
    }

    private PermissionService permissionService;
    private PermissionRequestListener permissionListener;

    private void checkPermissions() {
        // The service and listener are created and registered only on the first idle click. They
        // are unregistered in onDetachedFromWindow and registered again in onAttachedToWindow.
        if (permissionService == null) {
            permissionService = (PermissionService) fragment.getSystemService("service_permission");
            permissionListener = new PermissionRequestListener() {

                @Override
                public void onDenied(String s) {
                    Toast.makeText(getContext(), "拒绝使用摄像头和麦克风将无法连麦哦～", Toast.LENGTH_LONG).show();
                    BoxLogUtils.logEvent("hzxx2186", null, true);
                }

                @Override
                public void onGranted(String s) {
                    BoxLogUtils.logEvent("hzxx2187", null, true);
                    // A grant that arrives through the request takes the same path as permissions
                    // that were already held.
                    startApply();
                }

                @Override
                public void onForbidden(String s) {
                    BoxLogUtils.logEvent("hzxx2186", null, true);
                    Toast.makeText(getContext(), "您禁止了" + s + "，请到手机设置中进行授权后才可以连麦", Toast.LENGTH_LONG).show();
                }
            };
            permissionService.getObserver().addListener(permissionListener);
        }
        // Both permissions are needed. If either is missing, both are requested together and the
        // result arrives later through permissionListener rather than here.
        boolean hasAudioPermission = permissionService.hasPermission(fragment, Manifest.permission.RECORD_AUDIO);
        boolean hasCameraPermission = permissionService.hasPermission(fragment, Manifest.permission.CAMERA);
        if (hasAudioPermission && hasCameraPermission) {
            startApply();
        } else {
            permissionService.requestPermissions(fragment, "上台回答问题需要授权录音权限和摄像头权限", true,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA);
            BoxLogUtils.logEvent("hzxx2185", null, true);
        }
    }

    /**
     * 没有申请过，点击申请连麦
     */
    private void startApply() {
        showWaiting();
        sendApplyMessage();
    }

    private void sendApplyMessage() {
        // Built with userId first and liveUId second. Both stay 0 until showForLive and setLiveUId
        // have run.
        ApplyConnectMicrophoneMessage applyConnectMicrophoneMessage = new ApplyConnectMicrophoneMessage(userId, liveUId);
        Log.e("ztzt","申请连麦消息：" + applyConnectMicrophoneMessage.buildSendJsonString());
        WebSocketManager manager = WebSocketManager.getInstance();
        // If getInstance returns null, the message is not sent, but startApply has already
        // switched the view to waiting. The send result is only logged.
        if (manager != null) {
            boolean sendStatus = manager.sendMessage(applyConnectMicrophoneMessage.buildSendJsonString());
            Log.e("ztzt","申请连麦消息状态：" + sendStatus);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds back the listener that onDetachedFromWindow removed. Before the first idle click
        // the service is null, so nothing is added.
        if (permissionService != null) {
            permissionService.getObserver().addListener(permissionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
    }

    public void setLiveUId(int uId) {
        this.liveUId = uId;
    }
}
