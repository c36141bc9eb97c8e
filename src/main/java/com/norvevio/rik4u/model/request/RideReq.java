/*
 * Describes a ride together with its ride request, a user and its locations, for Gson JSON bodies
 * and Android Parcels. An instance is built from a Ride model, from JSON or from a Parcel. The
 * Ride constructor fills only the ride's own values, while the request id, the request status and
 * the three nested objects keep their defaults until a setter runs. writeToParcel and the Parcel
 * constructor handle twenty-one fields in one fixed order, using writeValue for nested objects so
 * that nulls survive the trip.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.RideRequest;
import com.google.gson.annotations.SerializedName;

public class RideReq implements Parcelable {

    /**
     * Gson maps the JSON key "id" here, so this holds the request id, kept separate from rideId.
     */
    @SerializedName("id")
    int rideRequestId;

    @SerializedName("rideId")
    int rideId;

    /**
     * The ride's status and the request's status are separate ints. getStatus and getRideStatus
     * both read this one.
     */
    @SerializedName("rideStatus")
    int rideStatus;

    @SerializedName("rideRequestStatus")
    int rideRequestStatus;

    /**
     * The field is named active, but in JSON it travels as "isActive".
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
     * startPoint and endPoint are free text. The matching latitude and longitude are separate
     * doubles that stay 0.0 when absent from JSON.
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

    @SerializedName("timeTaken")
    String timeTaken;

    /**
     * Gson nests the JSON object under "user" here. getUser, getUserReq and their setters all
     * reach this one field.
     */
    @SerializedName("user")
    UserReq userReq;

    @SerializedName("rideLocations")
    RideLocations rideLocations;

    /**
     * Gson fills this single RideRequest from the JSON key "rideRequests".
     */
    @SerializedName("rideRequests")
    RideRequest rideRequest;

    @SerializedName("remarks")
    String remarks;



    /**
     * Timestamps stay as strings exactly as received; nothing here parses them.
     */
    @SerializedName("created")
    String created;

    @SerializedName("lastUpdated")
    String lastUpdated;

    public RideReq() {
    }

    /**
     * Copies sixteen of the ride's values. rideRequestId and rideRequestStatus stay 0, and
     * userReq, rideLocations and rideRequest stay null. A null ride throws NullPointerException on
     * the first getter.
     */
    public RideReq(Ride ride) {
        this.rideId = ride.getRideId();
        this.rideStatus = ride.getStatus();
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
        this.remarks = ride.getRemarks();
        this.created = ride.getCreatedTime();
        this.lastUpdated = ride.getLastUpdatedTime();
        this.timeTaken = ride.getTimeTaken();



    }

    /**
     * Must read in exactly the order writeToParcel writes. A mismatch shifts every later read onto
     * the wrong bytes.
     */
    protected RideReq(Parcel in) {
        rideRequestId = in.readInt();
        rideId = in.readInt();
        rideStatus = in.readInt();
        rideRequestStatus = in.readInt();
        // active arrived as one byte, 1 or 0, and any non-zero byte reads as true.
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
        // readValue uses each type's class loader to recreate the nested object from the type tag
        // that writeValue stored. It returns null when null was written.
        userReq = (UserReq) in.readValue(UserReq.class.getClassLoader());
        rideLocations = (RideLocations) in.readValue(RideLocations.class.getClassLoader());
        rideRequest = (RideRequest) in.readValue(RideRequest.class.getClassLoader());
        remarks = in.readString();
        created = in.readString();
        lastUpdated = in.readString();
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public static final Creator<RideReq> CREATOR = new Creator<RideReq>() {
        @Override
        public RideReq createFromParcel(Parcel in) {
            return new RideReq(in);
        }

        @Override
        public RideReq[] newArray(int size) {
            return new RideReq[size];
        }
    };

    public int getRideId() {
        return rideId;
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
    }

    /**
     * This reads the same field as getRideStatus, so a setStatus call changes what both getters
     * return.
     */
    public int getStatus() {
        return rideStatus;
    }

    public void setStatus(int status) {
        this.rideStatus = status;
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

    public RideRequest getRideRequest() {
        return rideRequest;
    }

    public void setRideRequest(RideRequest rideRequest) {
        this.rideRequest = rideRequest;
    }

    public RideLocations getRideLocations() {
        return rideLocations;
    }

    public void setRideLocations(RideLocations rideLocations) {
        this.rideLocations = rideLocations;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Alias of getUserReq over the same userReq field.
     */
    public UserReq getUser() {
        return userReq;
    }

    public void setUser(UserReq user) {
        this.userReq = user;
    }

    public int getRideRequestId() {
        return rideRequestId;
    }

    public void setRideRequestId(int rideRequestId) {
        this.rideRequestId = rideRequestId;
    }

    public int getRideStatus() {
        return rideStatus;
    }

    public void setRideStatus(int rideStatus) {
        this.rideStatus = rideStatus;
    }

    public int getRideRequestStatus() {
        return rideRequestStatus;
    }

    public void setRideRequestStatus(int rideRequestStatus) {
        this.rideRequestStatus = rideRequestStatus;
    }

    public UserReq getUserReq() {
        return userReq;
    }

    public void setUserReq(UserReq userReq) {
        this.userReq = userReq;
    }

    /**
     * Returns 0, declaring no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every change to the fields here must be mirrored in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rideRequestId);
        dest.writeInt(rideId);
        dest.writeInt(rideStatus);
        dest.writeInt(rideRequestStatus);
        // The flag is stored as a single byte, true as 1 and false as 0, matching the non-zero
        // check on read.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(passengerId);
        dest.writeDouble(distanceTravelled);
        dest.writeDouble(fareCollected);
        dest.writeString(startPoint);
        dest.writeString(endPoint);
        dest.writeDouble(startPointLatitude);
        dest.writeDouble(startPointLongitude);
        dest.writeDouble(endPointLatitude);
        dest.writeDouble(endPointLongitude);
        dest.writeString(timeTaken);
        // writeValue tags each nested object with its kind before its data, so null is allowed.
        // Each non-null object must be a kind Parcel.writeValue supports, or the call throws.
        dest.writeValue(userReq);
        dest.writeValue(rideLocations);
        dest.writeValue(rideRequest);
        dest.writeString(remarks);
        dest.writeString(created);
        dest.writeString(lastUpdated);
    }
}
