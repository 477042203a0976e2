/*
 * Reuses the commons Umeng service implementation under this package and adds no behavior.
 */
package cn.cyvorio.androidaiclass.base.services.umeng;

public class UmengServiceImpl extends com.cyvorio.rc.commons.services.UmengServiceImpl {
}
