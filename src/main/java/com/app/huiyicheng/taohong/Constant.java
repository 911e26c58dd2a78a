package com.app.huiyicheng.taohong;

/**
 * App-wide constants.
 */
public class Constant {
    /**
     * Password of every user's chat account; the account name is the user's mobile.
     */
    public static final String DEFAULT_ACCOUNT_PWD = "taohong123456";
}
