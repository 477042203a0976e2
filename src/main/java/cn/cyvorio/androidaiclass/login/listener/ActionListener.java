/*
 * Callback with a start hook, a success hook that returns a boolean, and an error-message hook.
 */
package cn.cyvorio.androidaiclass.login.listener;

public interface ActionListener<T> {

    void onStart();

    boolean onSuccess(T t);

    void onError(String errMsg);
}
