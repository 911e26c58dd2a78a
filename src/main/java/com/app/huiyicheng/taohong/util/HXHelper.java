package com.app.huiyicheng.taohong.util;

import com.app.huiyicheng.taohong.LiangDianApp;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The chat (Easemob) side of the signed-in user: chat user name and profile, and chat logout.
 */
public class HXHelper {
    private static HXHelper instance;
    private UserProfileManager userProfileManager;

    public static synchronized HXHelper getInstance() {
        if (instance == null) {
            instance = new HXHelper();
        }
        return instance;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager(LiangDianApp.getInstance());
        }
        return userProfileManager;
    }

    public void setCurrentUserName(String username) {
        PreferenceManager.getInstance(LiangDianApp.getInstance()).setCurrentUserName(username);
    }

    /**
     * Logs out of the chat server; on success the stored chat profile is cleared before the
     * callback runs. The device token is not bound in this app, so unbindDeviceToken changes nothing.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                PreferenceManager preferenceManager = PreferenceManager.getInstance(LiangDianApp.getInstance());
                preferenceManager.removeCurrentUserInfo();
                preferenceManager.setCurrentUserName(null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
