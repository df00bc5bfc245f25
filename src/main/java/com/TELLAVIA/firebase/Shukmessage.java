package com.TELLAVIA.firebase;

import java.io.Serializable;

/**
 * One chat message, stored under {chat}/Messages/{uid} of a friend chat or an event round chat.
 * createdAt is in epoch seconds; notificationOnly marks a system line such as "X has left the
 * conversation.". Serializable, so it travels in the new-message broadcast.
 */
public class Shukmessage implements Serializable
{
    private String uid;
    private String chatId;
    private String senderId;
    private String receiverId;
    private String text;
    private long createdAt;
    private boolean notificationOnly;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public Shukmessage() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isNotificationOnly() {
        return notificationOnly;
    }

    public void setNotificationOnly(boolean notificationOnly) {
        this.notificationOnly = notificationOnly;
    }
}
