/*
 * Carries a driver between the stored Driver and the API's JSON. Gson reads and writes the fields
 * directly, so each annotated key can differ from the Java name, as "isActive" does from active.
 * Every field has a getter, but only driverId and status have setters. The other fields are set
 * only by Gson or by the copying constructor.
 */
package com.norvevio.rik4u.model.request;

import com.norvevio.rik4u.model.Driver;
import com.google.gson.annotations.SerializedName;

/**
 * A driver as exchanged with the API. The JSON "id" carries driverId.
 */
public class DriverReq {

    @SerializedName("id")
    int driverId;

    @SerializedName("userId")
    int userId;

    @SerializedName("vehicleId")
    int vehicleId;

    @SerializedName("status")
    int status;

    @SerializedName("rating")
    int rating;

    /**
     * Gson matches the key "isActive" to this field, not to the isActive() getter, because it
     * works on fields.
     */
    @SerializedName("isActive")
    boolean active;

    @SerializedName("vehicleNo")
    String vehicleNo;

    @SerializedName("ac")
    boolean ac;

    /**
     * Left empty for Gson when it reads a driver from a response. Any key missing from the JSON
     * leaves its field at 0, false or null.
     */
    public DriverReq() {
    }

    /**
     * Copies every field of the stored driver except its local row id.
     */
    public DriverReq(Driver driver) {
        this.driverId = driver.getDriverId();
        this.userId = driver.getUserId();
        this.vehicleId = driver.getVehicleId();
        this.status = driver.getStatus();
        this.rating = driver.getRating();
        this.active = driver.isActive();
        this.vehicleNo = driver.getVehicleNo();
        this.ac = driver.isAc();
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getUserId() {
        return userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRating() {
        return rating;
    }

    public boolean isActive() {
        return active;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public boolean isAc() {
        return ac;
    }
}
