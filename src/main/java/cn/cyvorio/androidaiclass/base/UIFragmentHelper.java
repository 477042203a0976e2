/*
 * Per-fragment helper that opens the app's screens by creating a fragment, filling its argument
 * bundle and showing it through the owning fragment. It also reaches shared services through that
 * fragment: the manual service to resync counts and the player bus to play, pause, resume and
 * watch audio. The empty and loading view getters cast the fragment's views to this app's widget
 * types. The showWebFragment overloads pass nulls down one step at a time until the six-argument
 * version, which does all the work.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.cyvorio.androidaiclass.login.ParentFastLoginFragment;
import cn.cyvorio.androidaiclass.selectingCourse.CourseSelectionDetailsFragment;
import cn.cyvorio.androidaiclass.userHomepage.AboutFragment;
import cn.cyvorio.androidaiclass.userHomepage.ChangeUserNameFragement;
import cn.cyvorio.androidaiclass.userHomepage.SettingFragment;
import cn.cyvorio.androidaiclass.web.BaseWebViewFragment;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.BoxEmptyView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class UIFragmentHelper extends CommonUIFragmentHelper {


    @Override
    public BaseEmptyView getEmptyView() {
        // Returns the same object as getBoxEmptyView, exposed as the base type.
        return getBoxEmptyView();
    }

    @Override
    public ViewBuilder createViewBuilder() {
        return new AIClassViewBuilder();
    }

    public BoxEmptyView getBoxEmptyView() {
        // Throws ClassCastException if the fragment's empty view is not a BoxEmptyView;
        // getLoadingView below has the same requirement for BoxLoadingView.
        return (BoxEmptyView) getBaseUIFragment().getEmptyView();
    }

    @Override
    public BoxLoadingView getLoadingView() {
        return (BoxLoadingView) getBaseUIFragment().getLoadingView();
    }

    public UIFragmentHelper(BaseUIFragment<?> uiFragment) {
        super(uiFragment);
    }

    public void openWebUrl(String weburl) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(weburl)) {
            return;
        }
        WebFragment fragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                WebFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", weburl);
        fragment.setArguments(bundle);
        getBaseUIFragment().showFragment(fragment);
    }
    public void openCourseSelection(String titleName, String courseAreaItemId,int grade) {
        // The details screen reads its title, area id and grade from the bundle keys set below.
        CourseSelectionDetailsFragment fragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                CourseSelectionDetailsFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putString("courseAreaItemId", courseAreaItemId);
        bundle.putInt("grade", grade);
        fragment.setArguments(bundle);
        getBaseUIFragment().showFragment(fragment);
    }


    public void openChangeUserName(){
        // An empty bundle is still set so that the fragment always has arguments.
        ChangeUserNameFragement changeUserNameFragement = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                ChangeUserNameFragement.class);
        Bundle bundle = new Bundle();
        changeUserNameFragement.setArguments(bundle);
        getBaseUIFragment().showFragment(changeUserNameFragement);
    }


    public void openSettings(){
        SettingFragment settingFragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                SettingFragment.class);
        Bundle bundle = new Bundle();
        settingFragment.setArguments(bundle);
        getBaseUIFragment().showFragment(settingFragment);
    }


    public void openAbout(){
        AboutFragment aboutFragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                AboutFragment.class);
        Bundle bundle = new Bundle();
        aboutFragment.setArguments(bundle);
        getBaseUIFragment().showFragment(aboutFragment);
    }

    public void openFastLogin(){
        ParentFastLoginFragment fastLoginFragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(),
                ParentFastLoginFragment.class);
        // Fast login opens with no animation and no parent fragment.
        fastLoginFragment.setAnimationType(AnimType.ANIM_NONE);
        fastLoginFragment.setParent(getBaseUIFragment().getActivity(),null);
        getBaseUIFragment().showFragment(fastLoginFragment);
    }

    /**
     * Fetches the manual count from the server again.
     */
    public void refreshManual() {
        ((ManualService) getBaseUIFragment().getSystemService("com.cyvorio.wb_manual")).syncNow();
    }

    private PlayerBusService getPlayerBus() {
        // Looked up on each call, not cached, so each audio method works through the registered
        // "player_bus" service.
        return (PlayerBusService) getBaseUIFragment().getSystemService("player_bus");
    }

    /**
     * Plays the audio of the url on the player bus, whose listeners hear its status.
     */
    public void playAudio(String url) {
        getPlayerBus().play(new Song(false, url, null));
    }

    public void pauseMusic() {
        getPlayerBus().pause();
    }

    public void resumeMusic() {
        getPlayerBus().resume();
    }

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        getPlayerBus().getObserver().addPlayStatusChangeListener(listener);
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        getPlayerBus().getObserver().removePlayStatusChangeListener(listener);
    }

    /**
     * 显示网页
     */
    @Override
    public void showWebFragment(Bundle bundle) {
        // Each overload below fills its missing arguments with null and calls the next, so every
        // path ends in the six-argument version.
        showWebFragment(bundle, null, null);
    }

    /**
     * 显示网页
     */
    @Override
    public void showWebFragment(Bundle bundle, BaseSubFragment fragment, AnimType animType) {
        showWebFragment(bundle, fragment, animType, null);
    }

    /**
     * 显示网页
     */
    public void showWebFragment(Bundle bundle, BaseSubFragment fragment, AnimType animType, SceneCloseListener sceneCloseListener) {
        showWebFragment(bundle,fragment,animType,sceneCloseListener,null,null);
    }

    /**
     * 显示网页
     */
    public void showWebFragment(Bundle bundle, BaseSubFragment fragment, AnimType animType, SceneCloseListener sceneCloseListener,
                                BaseWebViewFragment.OnCallMethodInterceptListener onCallMethodInterceptListener, BaseWebViewFragment.IKeyBackListener keyBackListener) {
        // A fragment that is no longer attached to an activity opens nothing.
        if (getBaseUIFragment().getActivity() == null) {
            return;
        }
        WebFragment webFragment = BaseUIFragment.newFragment(getBaseUIFragment().getActivity(), WebFragment.class);
        // Each of the optional settings below is applied only when its argument is not null, so
        // null keeps the web fragment's own default.
        if (onCallMethodInterceptListener != null) {
            webFragment.setOnCallMethodInterListener(onCallMethodInterceptListener);
        }
        if (keyBackListener != null) {
            webFragment.setKeyBackListener(keyBackListener);
        }
        webFragment.setArguments(bundle);
        if (sceneCloseListener != null) {
            // Only the panel closing matters: it reports the scene as closed with a null argument,
            // while the open and slide callbacks do nothing.
            webFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelOpened(View panel) {

                }

                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelClosed(View panel) {
                    sceneCloseListener.onSceneClose(null);
                }
            });
        }
        // With a fragment given, the web page is shown with that fragment as its parent.
        if (fragment != null) {
            webFragment.setParent(getBaseUIFragment().getActivity(), fragment);
        }
        if (animType != null) {
            webFragment.setAnimationType(animType);
        }
        getBaseUIFragment().showFragment(webFragment);
    }
}
