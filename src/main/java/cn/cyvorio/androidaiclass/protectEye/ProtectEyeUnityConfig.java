/*
 * Holds an eyeshield flag, an eyeshield time, and a nested params instance of the same type.
 */
package cn.cyvorio.androidaiclass.protectEye;

public class ProtectEyeUnityConfig {

    public boolean eyeshield;
    public int eyeshieldTime;
    public ProtectEyeUnityConfig params;

}
