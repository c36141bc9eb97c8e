package com.norvevio.rik4u.model;

/**
 * The device's last known location, one row per user. id is the local row id.
 */
public class CurrentLocation {

    long id;
    double latitude;
    double longitude;
    int userID;

    public CurrentLocation() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
