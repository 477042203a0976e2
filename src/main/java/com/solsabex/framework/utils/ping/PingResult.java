package com.solsabex.framework.utils.ping;

import java.net.InetAddress;

/**
 * A POJO representing the result of a ping.
 *
 */
public class PingResult {

    /**
     * The inet address that was pinged
     */
    public InetAddress address;

    /**
     * True if the address was reachable, false otherwise
     */
    public boolean reachable;

    /**
     * Contains the error if the address was not reachable
     */
    public String error;

    /**
     * Holds the time taken to ping the address
     */
    public float timeTaken;

    /**
     * Contains the full string returned by the ping
     */
    public String fullString;

    /**
     * Contains the result that is returned
     */
    public String result;

    /**
     * Debug text only. The address is printed under the key ia and reachable under isReachable,
     * not their field names. A null error, fullString or result prints as 'null' inside the
     * quotes.
     */
    public String toString() {
        return "PingResult{" +
                "ia=" + address +
                ", isReachable=" + reachable +
                ", error='" + error + '\'' +
                ", timeTaken=" + timeTaken +
                ", fullString='" + fullString + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
