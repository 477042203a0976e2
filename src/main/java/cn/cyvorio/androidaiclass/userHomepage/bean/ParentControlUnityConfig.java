/*
 * Holds guardian monitoring and teenager mode settings as plain public fields, with no logic of
 * its own.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

public class ParentControlUnityConfig {

    /** 最近一次监护时间 */
    public int lastMinitorTime;
    /** 最近一次显示监护人开启提醒的时间 */
    public long lastShowMinitorTime;
    /** 最近一次显示监护人打开提醒的时间 */
    public long lastShowMinitorOpenTime;
    /** 监护人绑定引导页 */
    public int selectMinitor;
    /** 是否首次打开监护 */
    public boolean isFirstOpenMinitor;
    /** 青少年模式开关 */
    public int teenagerModeSwitch;
    /** 是否打开监护 */
    public boolean isOpenMinitor;

    /**
     * Nests another instance of the same type, which is null until it is assigned.
     */
    public ParentControlUnityConfig params;

}
