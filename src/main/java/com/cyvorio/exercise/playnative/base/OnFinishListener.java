/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.cyvorio.exercise.playnative.base;

public interface OnFinishListener {
}
