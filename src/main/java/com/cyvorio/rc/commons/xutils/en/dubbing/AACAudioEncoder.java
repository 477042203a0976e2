/*
 * Declares a package-private subclass of AudioEncoder with no members of its own.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

class AACAudioEncoder extends AudioEncoder {
}
