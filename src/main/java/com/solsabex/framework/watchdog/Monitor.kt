/*
 * Defines one check that HandlerChecker calls with its handler.
 */
package com.solsabex.framework.watchdog

import android.os.Handler

interface Monitor {
    fun check(handler: Handler)
}
