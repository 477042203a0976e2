/*
 * A Monitor that HandlerChecker can call with its handler.
 */
package com.solsabex.framework.watchdog.monitor

import android.os.Handler
import com.solsabex.framework.watchdog.Monitor

class NetworkMonitor : Monitor {
    override fun check(handler: Handler) {

    }
}
