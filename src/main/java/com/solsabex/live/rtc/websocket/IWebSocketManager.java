/*
 * Declares an empty package-private interface that WebSocketManager implements; it adds no
 * methods.
 */
package com.solsabex.live.rtc.websocket;

interface IWebSocketManager {
}
