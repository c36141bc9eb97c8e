/*
 * Mutable holder for a driver: its ids, active flag, rating, status, the user and vehicle it links
 * to, and an ac flag. It is filled by setters or copied from a DriverReq, with no checks on any
 * value.
 */
package com.norvevio.rik4u.model;

import com.norvevio.rik4u.model.request.DriverReq;

/**
 * The driver record kept locally. id is the local row id and driverId the driver's own id.
 */
public class Driver {

    /**
     * 0 on a new object; only setId gives it a value, and neither constructor does.
     */
    long id;
    int driverId;
    /**
     * false by default, so a Driver from the no-arg constructor reads as inactive until
     * setActive(true).
     */
    boolean active;
    /**
     * No range is enforced; any int passes through setRating unchanged.
     */
    int rating;
    int status;
    int userId;
    int vehicleId;
    /**
     * Kept beside vehicleId; nothing here keeps the two consistent.
     */
    String vehicleNo;
    boolean ac;

    /**
     * Leaves every int 0, both booleans false and vehicleNo null.
     */
    public Driver() {
    }

    /**
     * Copies every field of the request; the local id stays 0 until it is set.
     */
    public Driver(DriverReq driverReq) {
        this.driverId = driverReq.getDriverId();
        this.active = driverReq.isActive();
        this.rating = driverReq.getRating();
        this.status = driverReq.getStatus();
        this.userId = driverReq.getUserId();
        this.vehicleId = driverReq.getVehicleId();
        this.vehicleNo = driverReq.getVehicleNo();
        this.ac = driverReq.isAc();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public boolean isAc() {
        return ac;
    }

    public void setAc(boolean ac) {
        this.ac = ac;
    }
}
