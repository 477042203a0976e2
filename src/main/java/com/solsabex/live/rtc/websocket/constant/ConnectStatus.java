/*
 * Declares an empty class with no members or behaviour.
 */
package com.solsabex.live.rtc.websocket.constant;

public class ConnectStatus {
}
