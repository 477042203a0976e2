/*
 * Nested groups of log constants; the Home group declares no members.
 */
package com.cyvorio.exercise.utils;

public class BoxLogConstant {

    public static class Home {

    }
}
