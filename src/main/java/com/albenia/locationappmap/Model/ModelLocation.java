/*
 * Holds one recorded position as a plain bean: latitude, longitude and a timestamp kept as text.
 * The empty constructor and the getter and setter pairs let a mapper build it by property name.
 */
package com.albenia.locationappmap.Model;

/**
 * One GPS point of a tracker, as the database maps it: GPS/<uid>/<id>/<point>.
 */
public class ModelLocation {
    private double lat;
    private double lon;
    private String timestamp;

    public ModelLocation() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
