/*
 * Posted to the UI thread when registration starts; it disables submit through the fragment's
 * package-private field and shows the loading view with a message.
 */
package cn.cyvorio.androidaiclass.login;

/**
 * description ： 注册开始时禁用提交按钮并显示加载中
 */

class RegisterStartRunnable implements Runnable {
    ParentRegisterFragment fragment;

    RegisterStartRunnable(ParentRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.submitButton.setEnabled(false);
        fragment.getLoadingView().showLoading("正在注册...");
    }
}
