package com.TELLAVIA.firebase;

import java.util.ArrayList;

/**
 * GeoFire-shaped location read from a user or location node: g is the geohash, l is [lat, lng].
 * Other children of the node are ignored.
 */
public class ShukHLocation
{
    private String g;
    private ArrayList<Double> l;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukHLocation() {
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
}
