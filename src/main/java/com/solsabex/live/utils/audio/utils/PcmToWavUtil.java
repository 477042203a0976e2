/*
 * Declares a class that has no fields or methods.
 */
package com.solsabex.live.utils.audio.utils;

public class PcmToWavUtil {
}
