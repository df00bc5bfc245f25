package com.TELLAVIA.firebase;

/**
 * Like or match request, stored under notificationNode/{receiverId}/{senderId}; uid is its own push
 * key. type is Constant.notificationStatusnew, status Constant.notificationUnread, times are epoch
 * seconds.
 */
public class ShukNotification
{
    private String uid;
    private String senderId;
    private String receiverId;
    private String senderName;
    private String receiverName;
    private String senderImageUrl;
    private String receiverImageUrl;
    private String message;
    private int type;
    private int status;
    private boolean superlike;
    private long createdAt;
    private long updatedAt;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukNotification() {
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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSenderImageUrl() {
        return senderImageUrl;
    }

    public void setSenderImageUrl(String senderImageUrl) {
        this.senderImageUrl = senderImageUrl;
    }

    public String getReceiverImageUrl() {
        return receiverImageUrl;
    }

    public void setReceiverImageUrl(String receiverImageUrl) {
        this.receiverImageUrl = receiverImageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuperlike() {
        return superlike;
    }

    public void setSuperlike(boolean superlike) {
        this.superlike = superlike;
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

    /**
     * Equality looks only at uid, ignoring case, as ShukFriend does, so a list finds the same
     * request again after it is read once more from Firebase.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShukNotification) || uid == null) {
            return false;
        }
        return uid.equalsIgnoreCase(((ShukNotification) obj).getUid());
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.toLowerCase().hashCode();
    }
}
