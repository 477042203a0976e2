package com.solsabex.live.rtc;

public final class BuildConfig {
}
