/*
 * Response type with no fields or parsing of its own beyond what BaseObject provides.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

public class ExerciseGiftGetInfo extends BaseObject {
}
