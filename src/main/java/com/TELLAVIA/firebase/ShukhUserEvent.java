package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Links one user to one event, with privilege, a left flag, and name, description and scheduled
 * time.
 */
public class ShukhUserEvent {

    private String userId;
    private String eventId;
    private int privilege;
    private boolean left;
    /**
     * Default values apply when these are not set, and when a snapshot lacks the child: "" for
     * name and desc, 0 for scheduledTime.
     */
    private String name ="";
    private String desc ="";
    private long scheduledTime = 0L;



    public ShukhUserEvent() {
    }

    /**
     * Passing null for name or desc replaces the "" defaults with null. toMap then writes null,
     * which removes those children on updateChildren.
     */
    public ShukhUserEvent(String userId, String eventId, int privilege, boolean left, String name, String desc, long scheduledTime) {
        this.userId = userId;
        this.eventId = eventId;
        this.privilege = privilege;
        this.left = left;
        this.name = name;
        this.desc = desc;
        this.scheduledTime = scheduledTime;

    }

    /**
     * Every field is written, including left. Writing this map therefore overwrites all seven
     * children at once.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("eventId", eventId);
        map.put("privilege", privilege);
        map.put("left", left);
        map.put("name", name);
        map.put("desc", desc);
        map.put("scheduledTime", scheduledTime);
        return map;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }
}
