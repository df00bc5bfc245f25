package com.TELLAVIA.firebase;

/**
 * Membership of one user in one event, stored under eventUsersNode/{eventId}/{userId}. gender is
 * Constant.male or Constant.female, privilege Constant.owner_member, member or only_owner.
 */
public class ShukhEventUser
{
    private String userId;
    private String eventId;
    private int gender;
    private int privilege;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukhEventUser() {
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
}
