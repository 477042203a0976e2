/*
 * An eagerly created singleton that holds whichever BaseServiceManager was set last;
 * getServiceManager returns null until setServiceManager is called.
 */
package com.solsabex.framework.service;

/**
 * The one place where the app's service manager is found.
 */
public class ServiceProvider {

    private static final ServiceProvider instance = new ServiceProvider();

    private BaseServiceManager serviceManager;

    public static ServiceProvider getServiceProvider() {
        return instance;
    }

    public BaseServiceManager getServiceManager() {
        return serviceManager;
    }

    public void setServiceManager(BaseServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
