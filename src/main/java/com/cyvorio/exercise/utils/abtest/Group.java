/*
 * Enum of four constants, A through D, with no other data.
 */
package com.cyvorio.exercise.utils.abtest;

public enum Group {
    A, B, C, D
}
