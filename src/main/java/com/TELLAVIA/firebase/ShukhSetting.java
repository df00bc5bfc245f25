package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-user setting. It defaults to false, so a fresh or unset instance means notifications are not
 * disabled.
 */
public class ShukhSetting
{

    private boolean notificationDisabled;

    public ShukhSetting(boolean notificationDisabled) {
        this.notificationDisabled = notificationDisabled;
    }

    public ShukhSetting() {
    }

    public Map<String, Object> toMap() {

        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("notificationDisabled", notificationDisabled);

        return usernode;
    }

    public boolean isNotificationDisabled() {
        return notificationDisabled;
    }

    public void setNotificationDisabled(boolean notificationDisabled) {
        this.notificationDisabled = notificationDisabled;
    }
}
