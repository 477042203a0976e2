/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cyvorio.exercise.utils;

public class QuestionUtil {
}
