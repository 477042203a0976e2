package cn.cyvorio.androidaiclass;

import android.os.Bundle;

import cn.cyvorio.androidaiclass.base.MainFragment;
import cn.cyvorio.androidaiclass.base.SplashFragment;
import cn.cyvorio.androidaiclass.login.ParentFastLoginFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.UserStateChangeListener;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;

/**
 * The app's one screen host: the splash first, then the main tabs when a user is signed in (or the
 * pupil only looks around, "intent_key_only_view"), else the sign-in; a sign-in or sign-out
 * switches between the two.
 */
public class MainActivity extends NavigateActivity {

    /** Scene codes as the fragments pass them to {@link #gotoScene(int)}. */
    public static final int SCENE_MAIN = 2;
    public static final int SCENE_LOGIN = 5;

    private boolean onlyViewMode;

    private LoginService loginService;

    private final UserStateChangeListener userStateChangeListener = new UserStateChangeListener() {
        @Override
        public void onUserLogin(UserItem userItem) {
            UiThreadHandler.post(() -> {
                onlyViewMode = false;
                gotoScene(SCENE_MAIN);
            });
        }

        @Override
        public void onUserLogout(UserItem userItem) {
            UiThreadHandler.post(() -> gotoScene(SCENE_LOGIN));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onlyViewMode = getIntent().getBooleanExtra("intent_key_only_view", false);
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        loginService.getLoginObserver().addListener(userStateChangeListener);

        SplashFragment splashFragment = BaseUIFragment.newFragment(this, SplashFragment.class);
        splashFragment.setOnFinishListener(() -> {
            if (!isFinishing()) {
                gotoScene(onlyViewMode || loginService.isLoggedIn() ? SCENE_MAIN : SCENE_LOGIN);
            }
        });
        showFragment(splashFragment);
    }

    @Override
    protected void onDestroy() {
        loginService.getLoginObserver().removeListener(userStateChangeListener);
        super.onDestroy();
    }

    /**
     * Shows a scene: {@link #SCENE_MAIN} the main tabs in place of all shown, {@link #SCENE_LOGIN}
     * the sign-in on top (the main tabs stay below in the only-view mode).
     */
    public void gotoScene(int scene) {
        if (scene == SCENE_MAIN) {
            removeAllFragment();
            MainFragment mainFragment = BaseUIFragment.newFragment(this, MainFragment.class);
            mainFragment.setAnimationType(AnimType.ANIM_NONE);
            mainFragment.setOnSceneChangeListener(this::gotoScene);
            showFragment(mainFragment);
        } else if (scene == SCENE_LOGIN) {
            if (!onlyViewMode) {
                removeAllFragment();
            }
            ParentFastLoginFragment loginFragment = BaseUIFragment.newFragment(this, ParentFastLoginFragment.class);
            loginFragment.setAnimationType(AnimType.ANIM_NONE);
            showFragment(loginFragment);
        }
    }

    /**
     * Whether the pupil only looks around without signing in: the tabs that need a user lead to
     * the sign-in.
     */
    public boolean isOnlyViewMode() {
        return onlyViewMode;
    }
}
