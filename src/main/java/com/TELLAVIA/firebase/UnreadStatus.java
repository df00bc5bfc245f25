package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Single unread flag. It is false until set, both in a fresh instance and when a snapshot lacks
 * the child.
 */
public class UnreadStatus
{
    private boolean unread;

    public UnreadStatus() {
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("unread", unread);
        return usernode;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
