/*
 * Declares an empty question-info type with no fields or methods.
 */
package com.cyvorio.rc.commons.bean;

public class CnOcrQuestionInfo {
}
