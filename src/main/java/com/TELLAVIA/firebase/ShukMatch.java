package com.TELLAVIA.firebase;

/**
 * Record of a like sent from senderId to receiverId, stored under matchNode/{receiverId}/{senderId}
 * (uid is the receiver's uid). notificationId is the uid of the related ShukNotification; times are
 * epoch seconds.
 */
public class ShukMatch
{
    private String uid;
    private String senderId;
    private String receiverId;
    private int status;
    private String notificationId;
    private long createdAt;
    private long updatedAt;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukMatch() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
