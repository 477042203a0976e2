package cn.cyvorio.androidaiclass.utils;

import android.content.Intent;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.utils.MsgCenter;

/**
 * Tells the screens that wait for an event: the friend screens of a fragment through their
 * onFriendsDataChange, the whole app through a local broadcast.
 */
public class ActionUtils {

    /**
     * The image captcha was accepted: the screens behind the dialog go on (e.g. restart their code
     * countdown).
     */
    public static void notifyCaptchaVerified(BaseSubFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "friend_params_captcha_verified");
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * The user withdrew the privacy consent; the main screen signs off and leaves.
     */
    public static void notifyCancelPrivacy() {
        MsgCenter.sendLocalBroadcast(new Intent("friend_params_cancel_agreeprivacy"));
    }

    /**
     * The picture preview's "original image" box was ticked or cleared: the picture grid keeps the
     * choice for when the pick completes.
     */
    public static void notifyOriginChecked(BaseSubFragment fragment, boolean origin) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "action_notice_image_is_origin_change");
        bundle.putBoolean("friend_params_image_is_origin", origin);
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * The picture preview was confirmed: the picture grid behind it closes.
     */
    public static void notifyPreviewConfirmed(BaseSubFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "action_notice_image_frame_fragment_finish");
        fragment.notifyFriendsDataChange(bundle);
    }
}
