// Stand-in for the WeChat SDK's app-extend payload, as ShareSDK hands it on (a vendor service, not to
// be had here): the extra info an app sends itself through WeChat.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
