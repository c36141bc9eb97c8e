/*
 * Builds the JSON body for a user's current location. Gson writes the three fields under the names
 * in their annotations, filled either from a stored CurrentLocation or one at a time through the
 * setters.
 */
package com.norvevio.rik4u.model.request;

import com.norvevio.rik4u.model.CurrentLocation;
import com.google.gson.annotations.SerializedName;

/**
 * A user's current location as sent to the API.
 */
public class CurrentLocationReq {

    @SerializedName("userId")
    int userID;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    public CurrentLocationReq() {
    }

    /**
     * Copies only the user id and the two coordinates, so the location's local row id never
     * reaches the JSON.
     */
    public CurrentLocationReq(CurrentLocation location) {
        this.userID = location.getUserID();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
