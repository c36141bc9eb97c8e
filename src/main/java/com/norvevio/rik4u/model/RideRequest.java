/*
 * Links one ride to one driver by their ids, with a status and a local row id; the four-argument
 * constructor sets everything except that local id.
 */
package com.norvevio.rik4u.model;

/**
 * A ride request sent to this driver. id is the local row id and rideRequestId the request's own
 * id.
 */
public class RideRequest {

    /**
     * 0 on a new object, including after the four-argument constructor; only setId sets it.
     */
    long id;
    int rideRequestId;
    int rideId;
    int driverId;
    /**
     * An int stored as given; no allowed values are enforced here.
     */
    int status;

    /**
     * Leaves every field 0.
     */
    public RideRequest() {
    }

    public RideRequest(int rideRequestId, int rideId, int driverId, int status) {
        this.rideRequestId = rideRequestId;
        this.rideId = rideId;
        this.driverId = driverId;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRideRequestId() {
        return rideRequestId;
    }

    public void setRideRequestId(int rideRequestId) {
        this.rideRequestId = rideRequestId;
    }

    public int getRideId() {
        return rideId;
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
