/*
 * An empty class in the exercise utils package that declares no members.
 */
package com.cyvorio.exercise.utils;

public class ConstUtils {
}
