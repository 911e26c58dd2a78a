package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's chat manager (the SDK and its server are not served). The
 * chat server lives in this process's memory: accounts with their passwords, the logged-in account,
 * and each account's conversations; a text sent from one account shows in both accounts'
 * conversations. Asynchronous calls report on the main thread.
 */
public class EMChatManager {

    private static final int INVALID_USER_OR_PASSWORD = -1005;
    private static final int USER_ALREADY_EXISTS = -1015;
    private static final int NOT_LOGGED_IN = -1021;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Registers an account; blocks, and throws with -1015 when the user name is taken. */
    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + username);
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, final EMCallBack callback) {
        final boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(username));
            if (ok) {
                currentUser = username;
            }
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(INVALID_USER_OR_PASSWORD, "invalid user or password");
                }
            }
        });
    }

    public void logout(final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations already live in memory here, so there is nothing to load once logged in. */
    public synchronized void loadAllConversations() {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
    }

    /** The logged-in account's conversation with the user; empty when nobody is logged in. */
    public synchronized EMConversation getConversation(String username) {
        if (currentUser == null) {
            return new EMConversation(username);
        }
        return conversationOf(currentUser, username);
    }

    /** Sends a text from the logged-in account to the message's receiver. */
    public void sendMessage(EMMessage message, final EMCallBack callback) {
        final boolean sent;
        synchronized (this) {
            sent = currentUser != null;
            if (sent) {
                message.sent(currentUser, System.currentTimeMillis());
                conversationOf(currentUser, message.getTo()).add(message);
                if (!currentUser.equals(message.getTo())) {
                    conversationOf(message.getTo(), currentUser).add(message);
                }
            }
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    callback.onSuccess();
                } else {
                    callback.onError(NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    private Map<String, EMConversation> conversationsOf(String owner) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    private EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        return conversation;
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
