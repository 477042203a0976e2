/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

public class AudioEncodeUtil{

}
