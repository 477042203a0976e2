package com.cyvorio.rc.commons.xutils;

public class CommonSceneIds {

    /** The scene of the screens told when a friend's data (a payment, a card) changed. */
    public static final String FRIEND_SCENE_ID = "friend_scene";
}
