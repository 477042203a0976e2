/*
 * A floating ball whose image follows the protect-eye timer and whose visibility follows the
 * protect-eye switch. bindContentView wires the hide button to the dialog listener and registers
 * an interceptor on ProtectEyesManager's action service. The interceptor reacts to two actions: a
 * time change calls refreshBall, and a switch change shows or hides the ball. Both reactions run
 * through UiThreadHandler. The same interceptor instance is removed on detach and re-added on
 * attach, so the ball hears actions only while it is on a window.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.protectEye.ProtectEyesManager;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.utils.UiThreadHandler;

public class ProtectEyesFloatBall extends AbstractDragRelativeLayout {
    private final String logTag = getClass().getSimpleName();
    private ImageView fairyImage;
    /**
     * The instance is kept so that the same object can be removed and added again across detach
     * and attach.
     */
    private ActionInterceptor interceptor;

    public ProtectEyesFloatBall(Context context) {
        super(context);
    }

    public ProtectEyesFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtectEyesFloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_protect_eyes_float_ball;
    }

    /**
     * This needs a view that contains iv_hide_fairy and iv_fairy. The hide button only forwards to
     * dialogListener.
     */
    @Override
    public void bindContentView(View convertView) {
        convertView.findViewById(R.id.iv_hide_fairy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.onShowDialog();
            }
        });
        fairyImage = (ImageView) convertView.findViewById(R.id.iv_fairy);
        // A new interceptor is registered on every bindView call, so binding twice means each
        // event is handled twice. It is removed while the ball is off its window.
        ProtectEyesManager.getInstance().getActionService().addInterceptor(interceptor = new ActionInterceptor() {
            @Override
            public boolean onAction(String str, final Bundle bundle) {
                // View changes are posted through UiThreadHandler instead of being made inside the
                // callback, and every branch returns false.
                if ("protect_eye_time_change".equals(str)) {
                    LogUtil.debug(logTag, "ball status change");
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshBall();
                        }
                    });
                    return false;
                } else {
                    if ("protect_eye_switch_change".equals(str)) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bundle comes with the switch action. True shows the ball.
                                // False sets it to GONE, so it also stops taking space in layout.
                                if (bundle.getBoolean("key_protect_eye_switch_on")) {
                                    setVisibility(View.VISIBLE);
                                } else {
                                    setVisibility(GONE);
                                }
                            }
                        });

                    }
                    return false;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added again when a ball taken off its window comes back; once only.
        ProtectEyesManager.getInstance().getActionService().removeInterceptor(interceptor);
        ProtectEyesManager.getInstance().getActionService().addInterceptor(interceptor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ProtectEyesManager.getInstance().getActionService().removeInterceptor(interceptor);
    }

    /**
     * This must be set before the hide button is tapped, because the click calls it directly.
     */
    private OnShowDialogListener dialogListener;

    public void setOnShowDialogListener(OnShowDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * The ball shows the notification background at each nonzero multiple of 30 elapsed minutes,
     * such as 30 or 60 (60 % 30 == 0). Otherwise it shows green, such as at 0 or 45 (45 % 30 ==
     * 15). fairyImage must already be bound.
     */
    public void refreshBall() {
        long elaspedBallMinutes = ProtectEyesManager.getInstance().getElapsedMinutes() % 30L;
        if (ProtectEyesManager.getInstance().getElapsedMinutes() != 0
                && elaspedBallMinutes == 0) {
            fairyImage.setImageResource(
                    R.mipmap.dialog_protect_eye_notification_bg);
            // One minute later a time change action goes out again, which reaches the interceptor
            // and runs refreshBall once more, so the ball is checked again after the alert minute.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtectEyesManager.getInstance().getActionService().sendAction(
                            "protect_eye_time_change", null);

                }
            }, 60000L);
        } else {
            fairyImage.setImageResource(
                    R.mipmap.dialog_protect_eye_green_bg);
        }
    }


    /**
     * The owner implements this to show its dialog when the hide button is tapped.
     */
    public interface OnShowDialogListener {
        void onShowDialog();
    }
}
