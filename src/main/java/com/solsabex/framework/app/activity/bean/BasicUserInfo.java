package com.solsabex.framework.app.activity.bean;

import java.io.Serializable;

/**
 * The logged-in user as the framework knows it.
 */
public class BasicUserInfo implements Serializable {

    public String userId;

    public String token;
}
