// Stand-in for ShareSDK's share platform (share and WeChat services in a vendor cloud, not to be had
// here): the type the app's share listeners are told about.
package cn.sharesdk.framework;

public abstract class Platform {
}
