package com.easemob.easeui.domain;

/**
 * Stand-in for the Easemob EaseUI chat user (EaseUI is not served): a chat account's user name.
 */
public class EaseUser {

    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
