/*
 * Posted to the UI thread when registration fails; it restores the content view, re-enables submit
 * so the user can retry, and toasts the service's error message.
 */
package cn.cyvorio.androidaiclass.login;

import com.solsabex.framework.utils.ToastUtils;

/**
 * description ： 注册失败时恢复提交按钮并提示错误
 */

class ShowLoginErrorRunnable implements Runnable {
    String message;
    ParentRegisterFragment fragment;

    ShowLoginErrorRunnable(ParentRegisterFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.showContent();
        fragment.submitButton.setEnabled(true);
        ToastUtils.showShortToast(fragment.getActivity(), message);
    }
}
