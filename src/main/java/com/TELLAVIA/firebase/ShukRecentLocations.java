package com.TELLAVIA.firebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Recent-location record. Each field is stored under a key of the same name, including l and
 * excludedKeys.
 */
public class ShukRecentLocations
{
    private String uid;
    private String gPlaceId;
    private ArrayList<Double> l;
    private String formattedAddress;
    private String shortName;
    private String longName;
    private String country;
    private ArrayList<String> excludedKeys;

    /**
     * The lists are stored by reference, not copied. Later changes the caller makes to them show
     * up here and in toMap.
     */
    public ShukRecentLocations(String uid, String gPlaceId, ArrayList<Double> l, String formattedAddress, String shortName, String longName, String country, ArrayList<String> excludedKeys, String userId)
    {
        this.uid = uid;
        this.gPlaceId = gPlaceId;
        this.l = l;
        this.formattedAddress = formattedAddress;
        this.shortName = shortName;
        this.longName = longName;
        this.country = country;
        this.excludedKeys = excludedKeys;
    }

    /**
     * Firebase uses this no-argument constructor when reading a snapshot into this class.
     */
    public ShukRecentLocations() {

    }

    /**
     * Fields that are null become null values in the map. Writing this map with updateChildren
     * removes those children in Firebase.
     */
    public Map<String, Object> toMap() {

        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("uid", uid);
        usernode.put("gPlaceId", gPlaceId);
        usernode.put("l", l);
        usernode.put("formattedAddress", formattedAddress);
        usernode.put("shortName", shortName);
        usernode.put("longName", longName);
        usernode.put("country", country);
        usernode.put("excludedKeys", excludedKeys);
        return usernode;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getgPlaceId() {
        return gPlaceId;
    }

    public void setgPlaceId(String gPlaceId) {
        this.gPlaceId = gPlaceId;
    }

    public ArrayList<Double> getL() {
        return l;
    }

    public void setL(ArrayList<Double> l) {
        this.l = l;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public ArrayList<String> getExcludedKeys() {
        return excludedKeys;
    }

    public void setExcludedKeys(ArrayList<String> excludedKeys) {
        this.excludedKeys = excludedKeys;
    }
}
