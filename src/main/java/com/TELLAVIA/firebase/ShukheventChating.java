package com.TELLAVIA.firebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * serverSessions starts as an empty list, not null, so callers can add to it without a null check.
 */
public class ShukheventChating
{

    ArrayList<JSONObject> serverSessions=new ArrayList<>();

    public ShukheventChating() {
    }

    /**
     * The list of JSONObject entries is put into the map as-is, without conversion.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("serverSessions", serverSessions);
        return usernode;
    }

    public ArrayList<JSONObject> getServerSessions() {
        return serverSessions;
    }

    public void setServerSessions(ArrayList<JSONObject> serverSessions) {
        this.serverSessions = serverSessions;
    }
}
