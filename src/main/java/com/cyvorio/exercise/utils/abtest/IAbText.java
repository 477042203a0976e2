/*
 * Empty interface with no methods; ABCaseTextView implements and holds one.
 */
package com.cyvorio.exercise.utils.abtest;

public interface IAbText {

}
