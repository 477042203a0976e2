/*
 * A Runnable that only this class and its companion object can construct.
 */
package com.solsabex.framework.watchdog

class WatchDog private constructor() : Runnable {

    companion object {}

    override fun run() {

    }
}
