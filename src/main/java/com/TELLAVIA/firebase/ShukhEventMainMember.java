package com.TELLAVIA.firebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Start time, end time and member list of an event. No constructor takes values, so the fields
 * come only from the setters or from Firebase mapping.
 */
public class ShukhEventMainMember {

    private long startTime;
    private long endTime;
    private ArrayList<ShukhEventMember>shukhEventMember;




    public ShukhEventMainMember() {
    }

    /**
     * The member list is put in as ShukhEventMember objects, not as their toMap output.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("startTime", startTime);
        usernode.put("endTime", endTime);
        usernode.put("shukhEventMember", shukhEventMember);
        return usernode;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ArrayList<ShukhEventMember> getShukhEventMember() {
        return shukhEventMember;
    }

    public void setShukhEventMember(ArrayList<ShukhEventMember> shukhEventMember) {
        this.shukhEventMember = shukhEventMember;
    }
}
