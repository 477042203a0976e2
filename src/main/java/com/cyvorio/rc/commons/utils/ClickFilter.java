/*
 * Holds a 1000 interval and last click time; private constructor blocks outside instantiation.
 */
package com.cyvorio.rc.commons.utils;

/**
 * 过滤重复点击
 */
public class ClickFilter {
    private long interval = 1000;
    private long lastClickTime = 0;

    private ClickFilter() {

    }
}
