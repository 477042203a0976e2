/*
 * Keeps a name-to-service table. initServices fills it with the framework's built-in services, and
 * callers look services up by name. A null name or service is ignored on register and gives null
 * on lookup. releaseAll asks each registered BaseService to free its resources but leaves the
 * entries in the table.
 */
package com.solsabex.framework.service;

import com.solsabex.framework.service.action.ActionServiceImpl;
import com.solsabex.framework.service.action.IOHandlerServiceImpl;
import com.solsabex.framework.service.audio.PlayerBusServiceImpl;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;
import com.solsabex.framework.service.web.WebEventServiceImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the services by name. initServices registers the framework's own services; the app's
 * manager registers its services after it.
 */
public class BaseServiceManager {

    /**
     * Hashtable locks each put and get and rejects null keys and values, which registerService and
     * getService filter out beforehand.
     */
    private final Hashtable<String, Object> services = new Hashtable<String, Object>();

    public void initServices() {
        // These are two separate instances, so work sent under one name runs on a different pool
        // and thread from work sent under the other.
        registerService("srv_io_handler", new IOHandlerServiceImpl());
        registerService("srv_io_handler_network", new IOHandlerServiceImpl());
        registerService("action_event_srv", new ActionServiceImpl());
        registerService("web_event_srv", new WebEventServiceImpl());
        registerService("player_bus", new PlayerBusServiceImpl());
        registerService("srv_scene_manager", new SceneManageImpl());
    }

    /**
     * A service registered again under the same name replaces the earlier one.
     */
    public void registerService(String name, Object service) {
        if (name == null || service == null) {
            return;
        }
        services.put(name, service);
    }

    public Object getService(String name) {
        if (name == null) {
            return null;
        }
        return services.get(name);
    }

    public void releaseAll() {
        // The copy means the loop does not walk the live table while services release.
        List<Object> all = new ArrayList<Object>(services.values());
        for (Object service : all) {
            // Only entries that implement BaseService are released; SceneManageImpl from
            // initServices does not, so it is passed over.
            if (service instanceof BaseService) {
                ((BaseService) service).releaseAll();
            }
        }
    }
}
