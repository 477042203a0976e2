package com.solsabex.framework.utils.ping;

import java.net.InetAddress;

/**
 * A POJO representing the stats you get after
 * a ping
 *
 */

public class PingStats {

    /**
     * The inet address obtained during the ping
     */
    private InetAddress address;

    /**
     * The number of pings done to the address
     */
    private long pingCount;

    /**
     * The number of ping packets that were lost
     */
    private long packetsLost;

    /**
     * The average time taken to ping the InetAddress
     */
    private float averageTimeTaken;

    /**
     * The min time taken to ping the InetAddress
     */
    private float minTimeTaken;

    /**
     * The max time taken to ping the InetAddress
     */
    private float maxTimeTaken;

    /**
     * Debug text only. pingCount is printed under the key noPings and address under ia, so
     * anything reading these logs must use those keys rather than the field names.
     */
    public String toString() {
        return "PingStats{" +
                "ia=" + address +
                ", noPings=" + pingCount +
                ", packetsLost=" + packetsLost +
                ", averageTimeTaken=" + averageTimeTaken +
                ", minTimeTaken=" + minTimeTaken +
                ", maxTimeTaken=" + maxTimeTaken +
                '}';
    }
}
