package com.cyvorio.rc.commons.web;

/**
 * What a web page of the app may ask the app to do through the protocol calls.
 */
public interface JSBridge {

    void doShare(String platform, String data, String jsCallBack);

    void showRightMenu(String txt, String jsCallBack);

    void close();

    void playVideo(String url, String name);

    void getAppVersion(String packageName, String jsCallBack);

    void showAlert(String title, String msg, String confirmTxt, String cancelTxt, String jsCallBack);
}
