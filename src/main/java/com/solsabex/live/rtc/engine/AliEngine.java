package com.solsabex.live.rtc.engine;

/**
 * Ali rtc 引擎
 */

public abstract class AliEngine implements RtcEngine {
}
