package com.app.huiyicheng.taohong.util;

import android.content.Context;

/**
 * The chat profile (nick name and avatar) of the signed-in user, kept in PreferenceManager.
 */
public class UserProfileManager {
    private Context context;

    public UserProfileManager(Context context) {
        this.context = context;
    }

    public void updateCurrentUserNickName(String nickName) {
        PreferenceManager.getInstance(context).setCurrentUserNick(nickName);
    }

    public void setCurrentUserAvatar(String avatar) {
        PreferenceManager.getInstance(context).setCurrentUserAvatar(avatar);
    }
}
