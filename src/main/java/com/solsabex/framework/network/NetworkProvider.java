/*
 * Lazily creates a single NetworkProvider on first request, under the class lock, and hands out
 * its one NetworkSensor. getInstance and getNetworkProvider return the same object.
 */
package com.solsabex.framework.network;

/**
 * Process-wide holder of the network sensor that the executor consults.
 */
public class NetworkProvider {

    private static NetworkProvider provider;

    private final NetworkSensor sensor = new NetworkSensor();

    private NetworkProvider() {
    }

    public static synchronized NetworkProvider getNetworkProvider() {
        if (provider == null) {
            provider = new NetworkProvider();
        }
        return provider;
    }

    public static NetworkProvider getInstance() {
        return getNetworkProvider();
    }

    public NetworkSensor getNetworkSensor() {
        return sensor;
    }
}
