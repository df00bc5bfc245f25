package com.TELLAVIA.firebase;

import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.google.firebase.database.DatabaseReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Friend entry kept per user in the cached friend list and under the friend node in Firebase. It
 * is Serializable, so every field is carried through Java serialization.
 */
public class ShukFriend implements Serializable
{
    private String uid;
    private String userId;
    private String friendId;
    private String friendName;
    private String friendImageURL;
    private String chatId;
    private boolean hasChat;
    private long createdAt;
    private long updatedAt;

    public ShukFriend(String uid, long createdAt, long updatedAt, String userId, String friendId, String friendName, String friendImageURL, String chatId, boolean hasChat)
    {
        this.uid = uid;
        this.userId = userId;
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendImageURL = friendImageURL;
        this.chatId = chatId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.hasChat = hasChat;
    }

    /**
     * Firebase needs this no-argument constructor, together with the public getters and setters,
     * to build an entry from a snapshot.
     */
    public ShukFriend() {
    }

    /**
     * The keys match the field names, so a map built here addresses the same children as the
     * fields.
     */
    public Map<String, Object> toMap() {

        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("uid", uid);
        usernode.put("userId", userId);
        usernode.put("friendId", friendId);
        usernode.put("friendName", friendName);
        usernode.put("friendImageURL", friendImageURL);
        usernode.put("chatId", chatId);
        usernode.put("createdAt", createdAt);
        usernode.put("updatedAt", updatedAt);
        usernode.put("hasChat", hasChat);
        return usernode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendImageURL() {
        return friendImageURL;
    }

    public void setFriendImageURL(String friendImageURL) {
        this.friendImageURL = friendImageURL;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    /**
     * Equality looks only at uid, ignoring case, so entries with the same uid are equal whatever
     * their other fields hold. A null argument or another type gives false. A null uid on this
     * entry throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (!(obj instanceof ShukFriend)) {
            equal = false;
        } else
        {
            ShukFriend shukFriend = ((ShukFriend) obj);
            equal = this.getUid().equalsIgnoreCase(shukFriend.getUid());
        }
        return equal;
    }

    // Matches equals: entries with the same uid, ignoring case, hash alike.
    @Override
    public int hashCode()
    {
        return uid == null ? 0 : uid.toLowerCase().hashCode();
    }

    // Marks the friend entry for the given friend id as having a chat and saves it to Firebase.
    public static void checkAndUpdateHasChatStateForFriend(String friendId)
    {
        ShukFriend shukFriend = null;

        // Only the first entry whose friendId matches, ignoring case, is used. An entry with a
        // null friendId throws before any later entries are checked.
        for(int i = 0; i < SingleTonClass.friendArrayList.size(); i++)
        {
            if (SingleTonClass.friendArrayList.get(i).getFriendId().equalsIgnoreCase(friendId))
            {
                shukFriend = SingleTonClass.friendArrayList.get(i);
                break;
            }
        }
        // When there is no match, or the flag is already true, nothing is written, so repeated
        // calls cost only the scan.
        if ((shukFriend != null) && (!shukFriend.isHasChat())) {
            shukFriend.setHasChat(true);
            // The cached entry is changed before the write, so the list shows hasChat even if the
            // write never succeeds. Path example: friendNode / current user uid / entry uid.
            DatabaseReference databaseReferenceFriend = Constant.getFirebaseDatabaseInstance().child(Constant.friendNode).child(Constant.currentUser.getUid()).child(shukFriend.getUid());
            databaseReferenceFriend.setValue(shukFriend);
        }
    }

}
