/*
 * Passes one handler to each listed monitor's check in order, then sets done.
 */
package com.solsabex.framework.watchdog

import android.os.Handler
import java.util.ArrayList

class HandlerChecker : Runnable {
    private lateinit var handler: Handler
    private lateinit var monitors: ArrayList<Monitor>
    private var done = false

    override fun run() {
        for (monitor in monitors) monitor.check(handler)

        // Locks on the class object, which every HandlerChecker instance shares, rather than on
        // this instance.
        synchronized(HandlerChecker::class.java) { done = true }
    }

    companion object
}
