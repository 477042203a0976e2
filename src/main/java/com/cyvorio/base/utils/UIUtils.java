package com.cyvorio.base.utils;

/**
 * The framework's UIUtils under the name the base layer's callers import.
 */
public class UIUtils extends com.solsabex.framework.utils.UIUtils {
}
