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
}
