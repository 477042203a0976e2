/*
 * Implements the bridge calls a web page makes, each acting on the hosting BaseWebFragment given
 * to the constructor. Results go back to the page through fragment.runJs, using the callback name
 * the page supplied and a status string such as "success", "confirm" or a version number. Sharing
 * turns a JSON payload into a ShareContent for the share service. Title-bar menus and video
 * playback go through the fragment. Alerts keep the open dialog in a field so that a new alert
 * replaces the previous one.
 */
package com.cyvorio.rc.commons.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.ImageUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeImpl implements JSBridge {
    private BaseWebFragment<? extends CommonUIFragmentHelper> fragment;
    /**
     * The most recent alert dialog. showAlert dismisses it if it is still shown before creating
     * the next one, so this bridge keeps at most one alert on screen.
     */
    private CommonDialog dialog;


    public JSBridgeImpl(BaseWebFragment<? extends CommonUIFragmentHelper> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doShare(final String platform, final String data, final String jsCallBack) {
        JSONObject jsonObject = null;
        // The data may arrive as raw JSON or URL-encoded. It is parsed as is first, and only after
        // a JSONException is it URL-decoded and parsed again. If both parses fail, the error is
        // printed, nothing is shared and no callback runs.
        try {
            jsonObject = new JSONObject(data);
            shareContent(platform, jsonObject, jsCallBack);
        } catch (JSONException e) {
            try {
                jsonObject = new JSONObject(URLDecoder.decode(data));
                shareContent(platform, jsonObject, jsCallBack);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Copies the JSON fields into a ShareContent. optString gives an empty string for an absent
     * key, so missing fields become empty rather than null. The page must send the description
     * under the key "decription".
     */
    private void shareContent(final String platform, JSONObject jsonObject, final String jsCallBack) {
        ShareContent shareContent = new ShareContent();
        shareContent.text = jsonObject.optString("text");
        shareContent.url = jsonObject.optString("url");
        shareContent.description = jsonObject.optString("decription");
        // The imgPath value goes to ImageUtil.decodeBase64Bitmap. Only when that returns a bitmap
        // is it written out by FileUtils.saveBitmap, and the returned path becomes imagePath.
        // Otherwise imagePath stays unset.
        Bitmap bitmap = ImageUtil.decodeBase64Bitmap(jsonObject.optString("imgPath"));
        if (bitmap != null) {
            shareContent.imagePath = FileUtils.saveBitmap(bitmap);
        }
        shareContent.imageUrl = jsonObject.optString("imageUrl");
        shareContent.title = jsonObject.optString("title");
        shareContent.titleUrl = jsonObject.optString("titleUrl");
        shareContent.site = jsonObject.optString("site");
        shareContent.siteUrl = jsonObject.optString("siteUrl");

        // Each share outcome is reported to the page as "success", "fail" or "cancel". When the
        // callback name is null or empty, the outcome is dropped.
        ShareListener shareListener = new ShareListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (!TextUtils.isEmpty(jsCallBack)) {
                    fragment.runJs(jsCallBack, "success");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (!TextUtils.isEmpty(jsCallBack)) {
                    fragment.runJs(jsCallBack, "fail");
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (!TextUtils.isEmpty(jsCallBack)) {
                    fragment.runJs(jsCallBack, "cancel");
                }
            }
        };

        // The share service is looked up by the name "service_share" and cast. Each of the four
        // recognised platform keys selects one share method. Any other key builds the content but
        // shares nothing and never fires the callback.
        ShareService shareService = (ShareService) BaseApp.getAppContext().getSystemService("service_share");
        if ("QQ".equals(platform)) {
            shareService.shareToQQ(fragment.getActivity(), shareContent, shareListener);
        } else if ("QQZone".equals(platform)) {
            shareService.shareToQZone(fragment.getActivity(), shareContent, shareListener);
        } else if ("WX".equals(platform)) {
            shareService.shareToWechat(fragment.getActivity(), shareContent, shareListener);
        } else if ("WXCircle".equals(platform)) {
            shareService.shareToWechatMoments(fragment.getActivity(), shareContent, shareListener);
        }
    }

    @Override
    public void showRightMenu(String txt, final String jsCallBack) {
        // The menu is set only when the title bar exists and is a BoxTitleBar; otherwise the call
        // does nothing. A click runs the callback with no argument.
        if (fragment.getTitleBar() != null && fragment.getTitleBar() instanceof BoxTitleBar) {
            ((BoxTitleBar) fragment.getTitleBar()).setRightMenu(txt, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.runJs(jsCallBack);
                }
            });
        }
    }

    /**
     * Reached from the page's "pauseBgMusic" method. It only pauses background music through the
     * UI helper and leaves the fragment open.
     */
    @Override
    public void close() {
        fragment.getUIFragmentHelper().pauseBgMusic();
    }


    @Override
    public void playVideo(String url, String name) {
        // With no network the user sees a toast and no player opens. On a mobile network a toast
        // warns the user, but playback still goes ahead.
        if (!NetworkHelpers.isNetworkAvailable(fragment.getActivity())) {
            ToastUtils.showShortToast(fragment.getActivity(), "手机网络不通畅，暂时无法播放");
            return;
        }
        if (NetworkHelpers.isMobileNetwork(fragment.getActivity())) {
            ToastUtils.showShortToast(fragment.getActivity(), "您正在使用移动网络");
        }
        // The title and URL are passed to VideoPlayerFragment as arguments under its own keys, and
        // the host fragment shows the new fragment.
        Bundle bundle = new Bundle();
        bundle.putString(VideoPlayerFragment.argTitle, name);
        bundle.putString(VideoPlayerFragment.argPathUri, url);
        VideoPlayerFragment videoFragment = BaseWebFragment.newFragment(fragment.getActivity(), VideoPlayerFragment.class);
        videoFragment.setArguments(bundle);
        fragment.showFragment(videoFragment);
    }

    @Override
    public void getAppVersion(String packageName, final String jsCallBack) {
        // The version code is sent to the page as a decimal string; for example, 25 becomes "25".
        int versionCode = Utils.getPackageVersionCode(packageName);
        fragment.runJs(jsCallBack, versionCode + "");
    }

    @Override
    public void showAlert(String title,String msg,String confirmTxt,String cancelTxt,final String jsCallBack) {
        // Dismisses a previous alert that is still visible, so replacing it does not stack
        // dialogs.
        if (dialog != null && dialog.isShown()) {
            dialog.dismiss();
        }
        // The default labels are used only when both texts are empty. If just one is given, the
        // other is passed through as it is, which may be null or empty.
        if(TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)){
            dialog = CommonDialogUtils.createCommonDialog(fragment.getActivity(), title, "确定", "取消", msg, new CommonDialogUtils.OnDialogButtonClickListener() {

                @Override
                public void onItemClick(FrameDialog frameDialog, int dialogButton) {
                    // Button index 0 reports "confirm" and any other index reports "cancel". The
                    // dialog is dismissed after the callback.
                    if (dialogButton == 0) {
                        fragment.runJs(jsCallBack,"confirm");
                    }else{
                        fragment.runJs(jsCallBack,"cancel");
                    }
                    if (frameDialog != null && frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                }
            });
        }else{
            dialog = CommonDialogUtils.createCommonDialog(fragment.getActivity(), title, confirmTxt ,cancelTxt , msg, new CommonDialogUtils.OnDialogButtonClickListener() {

                @Override
                public void onItemClick(FrameDialog frameDialog, int dialogButton) {
                    // Same mapping as the default-label branch: index 0 reports "confirm",
                    // anything else reports "cancel", and then the dialog is dismissed.
                    if (dialogButton == 0) {
                        fragment.runJs(jsCallBack,"confirm");
                    }else{
                        fragment.runJs(jsCallBack,"cancel");
                    }
                    if (frameDialog != null && frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                }
            });
        }

        dialog.show(fragment);
    }
}
