/*
 * Declares a class in this package that has no fields or methods.
 */
package com.cyvorio.exercise.utils;

public class SkipUtils {
}
