package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Single typing flag. It is false until set, both in a fresh instance and when a snapshot lacks
 * the child.
 */
public class TypingStatus
{
    private boolean typing;

    public TypingStatus() {
    }


    public Map<String, Object> toMap() {
        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("typing", typing);
        return usernode;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }
}
