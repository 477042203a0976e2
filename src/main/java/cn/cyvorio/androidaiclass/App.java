package cn.cyvorio.androidaiclass;

import android.os.Process;

import cn.cyvorio.androidaiclass.base.BoxErrorMap;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.ParentControlConfigService;
import cn.cyvorio.androidaiclass.base.ServiceManager;
import cn.cyvorio.androidaiclass.base.db.AppDataBase;
import cn.cyvorio.androidaiclass.protectEye.ProtectEyesManager;
import cn.cyvorio.androidaiclass.utils.ParentControlManager;

import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.rtc.module.LiveModule;
import com.cyvorio.exercise.ExerciseModule;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.example.rapid.arena.ArenaModule;

/**
 * The application: registers what the layers below look up (services, database tables, error
 * texts, modules), starts the parent-control and eye-protection managers, loads the online config
 * and the parent-control config, and points the URL builders at the hosts of the api_host setting.
 */
public class App extends BaseApp {

    /**
     * The app's name in requests and logs.
     */
    public static final String SOURCE = "androidAiClass";

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceProvider.getServiceProvider().setServiceManager(new ServiceManager());
        // The develop environment reads the same hosts as the others, over plain http.
        CommonOnlineServices.setSource(SOURCE);
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
        OnlineServices.setApiEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
        AIClassOnlineServices.setApiEnv(AIClassOnlineServices.OnlineApiEnv.mode_develop);
        DataBaseManager.getInstance().setHelper(new AppDataBase());
        ErrorManager.getInstance().setErrorMap(new BoxErrorMap());
        ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        moduleManager.registerModule("module_id_cyvorio_main", new RootModule());
        moduleManager.registerModule("exercise", new ExerciseModule());
        moduleManager.registerModule("arena", new ArenaModule());
        moduleManager.registerModule("live_rtc", new LiveModule());
        registerActivityLifecycleCallbacks(ParentControlManager.getInstance());
        registerActivityLifecycleCallbacks(ProtectEyesManager.getInstance());
        ((OnlineConfigService) getSystemService("service_config")).loadOnlineConfig();
        ((ParentControlConfigService) getSystemService("parent_control_config_service")).loadConfig();
    }

    /**
     * Releases the services and ends the process.
     */
    public void exitApp() {
        ServiceProvider.getServiceProvider().getServiceManager().releaseAll();
        Process.killProcess(Process.myPid());
    }
}
