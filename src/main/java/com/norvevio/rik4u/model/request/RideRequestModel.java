/*
 * Builds the body for updating a ride through the API, copied field by field from either a stored
 * Ride or a RideReq. Both sources produce the same JSON shape. Gson writes each field under its
 * annotated key. After copying, only status and distanceTravelled can still be changed, so a
 * caller may adjust those two before sending while the rest keep the source's values.
 */
package com.norvevio.rik4u.model.request;

import com.norvevio.rik4u.model.Ride;
import com.google.gson.annotations.SerializedName;

/**
 * A ride as put to the API's rides resource. The JSON "id" is the ride's id.
 */
public class RideRequestModel {

    @SerializedName("id")
    int id;

    @SerializedName("status")
    int status;

    /**
     * On the wire this is "isActive"; the Java name active never appears in the JSON.
     */
    @SerializedName("isActive")
    boolean active;

    @SerializedName("passengerId")
    int passengerId;

    @SerializedName("distanceTravelled")
    double distanceTravelled;

    @SerializedName("fareCollected")
    double fareCollected;

    /**
     * Text forms of the two ends, kept apart from the four coordinate fields below. Both
     * constructors copy text and coordinates alike, and nothing here checks that they describe the
     * same place.
     */
    @SerializedName("startPoint")
    String startPoint;

    @SerializedName("endPoint")
    String endPoint;

    @SerializedName("startPointLatitude")
    double startPointLatitude;

    @SerializedName("startPointLongitude")
    double startPointLongitude;

    @SerializedName("endPointLatitude")
    double endPointLatitude;

    @SerializedName("endPointLongitude")
    double endPointLongitude;

    /**
     * A String copied as the source gives it; nothing here parses it or checks its format.
     */
    @SerializedName("timeTaken")
    String timeTaken;

    @SerializedName("remarks")
    String remarks;

    /**
     * Maps the ride's getters one to one. A null String in the ride stays null, and Gson by
     * default leaves null fields out of the JSON it writes.
     */
    public RideRequestModel(Ride ride) {
        this.id = ride.getRideId();
        this.status = ride.getStatus();
        this.active = ride.isActive();
        this.passengerId = ride.getPassengerId();
        this.distanceTravelled = ride.getDistanceTravelled();
        this.fareCollected = ride.getFareCollected();
        this.startPoint = ride.getStartPoint();
        this.endPoint = ride.getEndPoint();
        this.startPointLatitude = ride.getStartPointLatitude();
        this.startPointLongitude = ride.getStartPointLongitude();
        this.endPointLatitude = ride.getEndPointLatitude();
        this.endPointLongitude = ride.getEndPointLongitude();
        this.timeTaken = ride.getTimeTaken();
        this.remarks = ride.getRemarks();
    }

    /**
     * The request's getStatus() is the ride status.
     */
    public RideRequestModel(RideReq rideReq) {
        this.id = rideReq.getRideId();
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
    }

    public int getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }
}
