/*
 * Re-exports the framework BitmapUtils under this package and adds no members.
 */
package cn.cyvorio.androidaiclass.utils;

public class BitmapUtils extends com.solsabex.framework.animation.utils.BitmapUtils {
}
