package com.norvevio.rik4u.model;

import com.google.gson.annotations.SerializedName;

/**
 * A new driver as posted to the API, and the stored driver it returns. The JSON "id" is the
 * driver's id, assigned by the server.
 */
public class DriverStatusUpdate {

    @SerializedName("id")
    int driverId;

    @SerializedName("userId")
    int userid;

    @SerializedName("vehicleId")
    int vehicleid;

    @SerializedName("rating")
    int rating;

    @SerializedName("status")
    int status;

    @SerializedName("isActive")
    boolean active;

    public DriverStatusUpdate() {
    }

    public int getDriverId() {
        return driverId;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(int vehicleid) {
        this.vehicleid = vehicleid;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
