/*
 * Plain data bean for one event. Each private field mirrors a child of the event's database node,
 * and its public getter and setter pair is how Firebase reads that child in and writes it out by
 * name. No field is checked or derived, so values come back exactly as they were stored.
 */
package com.TELLAVIA.firebase;

import java.util.ArrayList;

/**
 * Speed-dating event stored under eventNode/{uid}; uid is the event's push key and userId its owner.
 * Times are epoch seconds, sessionDuration is in minutes, radius in km, and g/l are the GeoFire
 * geohash and [lat, lng] of the event's place.
 */
public class ShukEvent
{
    private String uid;
    private String name;
    private String desc;
    private String userId;
    /**
     * Both are epoch seconds. Because the bean starts from the no-argument constructor, a child
     * missing from the snapshot leaves its field at the Java default, so an absent time reads 0.
     */
    private long scheduledTime;
    private long endTime;
    private int minAge;
    private int maxAge;
    /**
     * Per-gender counts, kept as stored. Like every int here, they read 0 when the child is
     * absent.
     */
    private int numberOfMales;
    private int numberOfFemales;
    private int radius;
    private int sessionDuration;
    /**
     * The boolean getter is named isPushSent, which Firebase maps to the pushSent child. A new
     * bean starts as false.
     */
    private boolean pushSent;
    private String g;
    /**
     * Holds latitude, then longitude. getL and setL pass the list itself, so changing the returned
     * list changes this event. The field is null when the node has no l child.
     */
    private ArrayList<Double> l;
    private long createdAt;
    private long updatedAt;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukEvent() {
    }

    /**
     * uid is the event's own key, not its owner's id. equals is not overridden, so compare two
     * events by this value rather than by instance.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getNumberOfMales() {
        return numberOfMales;
    }

    public void setNumberOfMales(int numberOfMales) {
        this.numberOfMales = numberOfMales;
    }

    public int getNumberOfFemales() {
        return numberOfFemales;
    }

    public void setNumberOfFemales(int numberOfFemales) {
        this.numberOfFemales = numberOfFemales;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(int sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public boolean isPushSent() {
        return pushSent;
    }

    public void setPushSent(boolean pushSent) {
        this.pushSent = pushSent;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public ArrayList<Double> getL() {
        return l;
    }

    public void setL(ArrayList<Double> l) {
        this.l = l;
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
