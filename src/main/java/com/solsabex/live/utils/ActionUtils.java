/*
 * Declares an empty class with no fields or methods beyond the default constructor.
 */
package com.solsabex.live.utils;

public class ActionUtils {

}
