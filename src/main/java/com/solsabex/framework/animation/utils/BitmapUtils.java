package com.solsabex.framework.animation.utils;

/**
 * The base of the app's BitmapUtils, which calls nothing of it.
 */
public class BitmapUtils {
}
