/*
 * Single-method callback that implementers receive as a no-argument notification.
 */
package cn.cyvorio.androidaiclass.attendCourse.listener;

public interface OnUnityQuitListener {

    void onUnityQuit();
}
