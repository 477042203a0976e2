package com.solsabex.framework.app.fragment.bean;

/**
 * An item of a title bar's menu.
 */
public class MenuItem {

    public int id;

    public String title;

    public MenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
