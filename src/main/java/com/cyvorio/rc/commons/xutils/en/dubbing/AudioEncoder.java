/*
 * Declares an abstract base class with no members; AACAudioEncoder extends it.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

public abstract class AudioEncoder {
}
