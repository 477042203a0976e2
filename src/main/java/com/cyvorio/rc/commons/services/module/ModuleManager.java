package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.BaseService;

/**
 * Routes scenes and actions to the modules registered by id (service "com.cyvorio.module_manager").
 */
public interface ModuleManager extends BaseService {

    void registerModule(String moduleId, Module module);

    /**
     * Opens a scene of the module on top of the fragment.
     *
     * @return the opened fragment, or null when the module or the scene is unknown
     */
    BaseUIFragment openFragment(BaseUIFragment fragment, String moduleId, String sceneId, Bundle bundle);

    /**
     * Hands the action to the module's {@link Module#runAction}; an unknown module does nothing.
     */
    void runModuleAction(BaseUIFragment fragment, String moduleId, String actionName, Bundle bundle);
}
