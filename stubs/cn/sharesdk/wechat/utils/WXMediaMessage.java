// Stand-in for the WeChat SDK's message, as ShareSDK hands it on (a vendor service, not to be had
// here): what a WeChat request carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    /** What a message carries. */
    public interface IMediaObject {
    }
}
