package com.solsabex.framework.utils.ping;

/**
 * Holds no members. The private constructor below is the only one, so this type is never
 * instantiated.
 */
public class PingTools {

    /**
     * Private constructor as this class is not to be instantiated
     */
    private PingTools() {
    }
}
