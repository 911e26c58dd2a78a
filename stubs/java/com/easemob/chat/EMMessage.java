package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message (the SDK is not served): a text from one account to
 * another; sender and time are set when EMChatManager sends it.
 */
public class EMMessage {

    private final String to;
    private final TextMessageBody body;
    private String from;
    private long msgTime;

    private EMMessage(String to, TextMessageBody body) {
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(toChatUsername, new TextMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public TextMessageBody getBody() {
        return body;
    }

    void sent(String from, long time) {
        this.from = from;
        this.msgTime = time;
    }
}
