/*
 * Keeps modules in a map by id and hands scene openings and actions to the module registered under
 * the given id; an unknown id gives null for a scene and does nothing for an action. Registering
 * an id again replaces the earlier module.
 */
package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.HashMap;
import java.util.Map;

public class ModuleManagerImpl implements ModuleManager {

    private final Map<String, Module> modules = new HashMap<>();

    @Override
    public void registerModule(String moduleId, Module module) {
        modules.put(moduleId, module);
    }

    @Override
    public BaseUIFragment openFragment(BaseUIFragment fragment, String moduleId, String sceneId, Bundle bundle) {
        Module module = modules.get(moduleId);
        return module == null ? null : module.openScene(fragment, sceneId, bundle);
    }

    @Override
    public void runModuleAction(BaseUIFragment fragment, String moduleId, String actionName, Bundle bundle) {
        Module module = modules.get(moduleId);
        if (module != null) {
            module.runAction(fragment, actionName, bundle);
        }
    }

    @Override
    public void releaseAll() {
        // Drops every module, so later lookups find none until modules are registered again.
        modules.clear();
    }
}
