package com.solsabex.framework.app.fragment;

/**
 * How a fragment comes in when shown and goes out when finished.
 */
public enum AnimType {
    ANIM_NONE,
    RIGHT_TO_LEFT,
    BOTTOM_TO_TOP
}
