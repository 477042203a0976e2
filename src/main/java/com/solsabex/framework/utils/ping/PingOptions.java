package com.solsabex.framework.utils.ping;

/**
 * Class that encapsulates the options you can tweak during ping
 *
 */
public class PingOptions {

    /**
     * The packet size to use
     */
    private int packetSize = 128;

    /**
     * The timeout in millis to wait for a ping
     */
    private int timeoutMillis = 1000;

}
