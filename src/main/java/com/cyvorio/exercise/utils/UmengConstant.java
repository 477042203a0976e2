/*
 * Declares a class in this package with no members of any kind.
 */
package com.cyvorio.exercise.utils;

public class UmengConstant {
}
