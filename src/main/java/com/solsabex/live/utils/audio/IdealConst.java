/*
 * Holds recorder constant groups; RecorderErrorCode declares no constants.
 */
package com.solsabex.live.utils.audio;

/**
 * 录音机使用到常量定义
 *
 */
public class IdealConst {


    public static final class RecorderErrorCode {

    }
}
