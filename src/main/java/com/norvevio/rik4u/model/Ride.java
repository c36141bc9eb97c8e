/*
 * Holds one ride: its ids, status, active flag, passenger, distance and fare, start and end points
 * by name and by coordinates, time taken, remarks and two time strings. It is filled by setters or
 * from a RideReq, and implements Parcelable so a whole Ride can travel in an Intent, as
 * RidesAdapter does when it opens TrackingActivity. writeToParcel and the Parcel constructor
 * handle the same seventeen fields in the same order, and Android rebuilds the object through
 * CREATOR.
 */
package com.norvevio.rik4u.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.request.RideReq;

/**
 * Parcelable ride. id is the local row id and rideId the ride's own id.
 */
public class Ride implements Parcelable {

    /**
     * Also written into the parcel, so a copy unparcelled on another screen keeps the local row
     * id.
     */
    long id;
    int rideId;
    int status;
    /**
     * Parcelled as one byte, 1 for true and 0 for false; on reading, any non-zero byte is true.
     */
    boolean active;
    int passengerId;
    double distanceTravelled;
    double fareCollected;
    /**
     * Place names shown in the list; the coordinates below are stored separately, and nothing
     * keeps them in step with these names.
     */
    String startPoint;
    String endPoint;
    double startPointLatitude;
    double startPointLongitude;
    double endPointLatitude;
    double endPointLongitude;
    /**
     * Kept as a string, not as a number; no unit is enforced here.
     */
    String timeTaken;
    String remarks;
    /**
     * RideReq's created and lastUpdated values land here under different names.
     */
    String createdTime;
    String lastUpdatedTime;

    public Ride() {
    }

    /**
     * Copies the ride-level fields; the request's getStatus() is the ride status. The local id
     * stays 0 until it is set.
     */
    public Ride(RideReq rideReq) {
        this.rideId = rideReq.getRideId();
        this.status = rideReq.getStatus();
        this.active = rideReq.isActive();
        this.passengerId = rideReq.getPassengerId();
        this.distanceTravelled = rideReq.getDistanceTravelled();
        this.fareCollected = rideReq.getFareCollected();
        this.startPoint = rideReq.getStartPoint();
        this.endPoint = rideReq.getEndPoint();
        this.startPointLatitude = rideReq.getStartPointLatitude();
        this.startPointLongitude = rideReq.getStartPointLongitude();
        this.endPointLatitude = rideReq.getEndPointLatitude();
        this.endPointLongitude = rideReq.getEndPointLongitude();
        this.timeTaken = rideReq.getTimeTaken();
        this.remarks = rideReq.getRemarks();
        this.createdTime = rideReq.getCreated();
        this.lastUpdatedTime = rideReq.getLastUpdated();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRideId() {
        return rideId;
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(int passengerId) {
        this.passengerId = passengerId;
    }

    public double getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public double getFareCollected() {
        return fareCollected;
    }

    public void setFareCollected(double fareCollected) {
        this.fareCollected = fareCollected;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public double getStartPointLatitude() {
        return startPointLatitude;
    }

    public void setStartPointLatitude(double startPointLatitude) {
        this.startPointLatitude = startPointLatitude;
    }

    public double getStartPointLongitude() {
        return startPointLongitude;
    }

    public void setStartPointLongitude(double startPointLongitude) {
        this.startPointLongitude = startPointLongitude;
    }

    public double getEndPointLatitude() {
        return endPointLatitude;
    }

    public void setEndPointLatitude(double endPointLatitude) {
        this.endPointLatitude = endPointLatitude;
    }

    public double getEndPointLongitude() {
        return endPointLongitude;
    }

    public void setEndPointLongitude(double endPointLongitude) {
        this.endPointLongitude = endPointLongitude;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Ride(Parcel).
        dest.writeLong(id);
        // Adding, removing or reordering a write here needs the same change in Ride(Parcel);
        // otherwise every later value is read from the wrong position, such as a double read where
        // an int was written.
        dest.writeInt(rideId);
        dest.writeInt(status);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(passengerId);
        dest.writeDouble(distanceTravelled);
        dest.writeDouble(fareCollected);
        // writeString accepts null, so unset place names and time strings come back as null.
        dest.writeString(startPoint);
        dest.writeString(endPoint);
        dest.writeDouble(startPointLatitude);
        dest.writeDouble(startPointLongitude);
        dest.writeDouble(endPointLatitude);
        dest.writeDouble(endPointLongitude);
        dest.writeString(timeTaken);
        dest.writeString(remarks);
        dest.writeString(createdTime);
        dest.writeString(lastUpdatedTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes; code outside the package rebuilds a Ride
     * through CREATOR.
     */
    protected Ride(Parcel in) {
        id = in.readLong();
        rideId = in.readInt();
        status = in.readInt();
        active = in.readByte() != 0;
        passengerId = in.readInt();
        distanceTravelled = in.readDouble();
        fareCollected = in.readDouble();
        startPoint = in.readString();
        endPoint = in.readString();
        startPointLatitude = in.readDouble();
        startPointLongitude = in.readDouble();
        endPointLatitude = in.readDouble();
        endPointLongitude = in.readDouble();
        timeTaken = in.readString();
        remarks = in.readString();
        createdTime = in.readString();
        lastUpdatedTime = in.readString();
    }

    /**
     * Required by Parcelable; Android looks up this static field by name to rebuild a Ride and to
     * make arrays of them.
     */
    public static final transient Creator<Ride> CREATOR = new Creator<Ride>() {
        @Override
        public Ride createFromParcel(Parcel in) {
            return new Ride(in);
        }

        @Override
        public Ride[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new Ride[size];
        }
    };
}
