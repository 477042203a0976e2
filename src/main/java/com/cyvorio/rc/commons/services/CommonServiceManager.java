/*
 * Builds the app's service container: construction runs the base setup, then initServices and
 * registerServices, which binds each implementation to a string tag for later lookup through
 * getService. Several registrations are anonymous subclasses that override a single method.
 * registerServices also attaches a web event interceptor to a service that it fetches rather than
 * creates.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;
import com.solsabex.framework.service.web.WebEventInterceptor;
import com.solsabex.framework.service.web.WebEventService;
import com.cyvorio.base.service.login.ThirdPartyServiceImpl;
import com.cyvorio.base.service.share.ShareSDKService;
import com.cyvorio.rc.commons.ai.services.AIHomeworkServiceImpl;
import com.cyvorio.rc.commons.services.Manual.ManualServiceImpl;
import com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.commons.services.card.CardServiceImpl;
import com.cyvorio.rc.commons.services.config.OnlineConfigServiceImpl;
import com.cyvorio.rc.commons.services.module.ModuleManagerImpl;
import com.cyvorio.rc.commons.services.update.UpdateServiceImpl;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.Hashtable;

public class CommonServiceManager extends BaseServiceManager {

    public CommonServiceManager() {
        super();
        // Order matters here: registerServices fetches "web_event_srv" with getService and uses
        // the result without a null check, so that tag has to be registered before it runs.
        initServices();
        registerServices();
    }

    /**
     * This override and releaseAll only delegate to the base class and add no behavior.
     */
    @Override
    public Object getService(String tag) {
        return super.getService(tag);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
    }

    /**
     * 注册相关服务到Service Container
     */
    protected void registerServices() {

        registerService("service_share", new ShareSDKService());
        registerService("com.cyvorio.security", new SecurityServiceImpl());
        // The anonymous subclass is empty, so this registration behaves like UmengServiceImpl
        // itself.
        registerService("service_umeng", new UmengServiceImpl() {

        });

        registerService("com.cyvorio.wb_update", new UpdateServiceImpl());

        registerService("com.cyvorio.wb_manual", new ManualServiceImpl());

        // loadOnlineConfig is overridden with an empty body, so this registration never loads online
        // config itself.
        registerService("service_config", new OnlineConfigServiceImpl() {

            @Override
            public void loadOnlineConfig() {

            }

        });
        registerService("com.cyvorio.card", new CardServiceImpl());
        // isBlocked answers false for every calling class name, whatever is passed.
        registerService("srv_bg_audio_graded", new AudioServiceGradedImpl() {

            @Override
            public boolean isBlocked(String callingClassName) {
                return false;
            }
        });

        registerService("com.cyvorio.module_manager", new ModuleManagerImpl());
        registerService("com.cyvorio.rc.service_aiHomeworkRestore", new AIHomeworkServiceImpl());
        // Returns a CommonUIFragmentHelper for any fragment. The fragment must be a
        // BaseUIFragment, or the cast throws ClassCastException, and the unchecked cast to T fails
        // at the caller if T is a different helper type.
        registerService("ui_helper_svs", new UIHelperService() {
            @Override
            public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment) {
                return (T) new CommonUIFragmentHelper((BaseUIFragment) fragment);
            }
        });

        WebEventService webEventService = (WebEventService) getService("web_event_srv");
        // The interceptor returns false for every web event, whatever the method and argument
        // table.
        webEventService.registerInterceptor(new WebEventInterceptor() {

            @Override
            public boolean intercept(BaseWebFragment webFragment, String method, Hashtable<String, String> hashtable) {
                return false;
            }

        });

        registerService("com.jens.base.thirdPartyService", new ThirdPartyServiceImpl());

        registerService("srv_scene_manager", new SceneManageImpl());
    }
}
