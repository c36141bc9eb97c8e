/*
 * Carries one driver's link to a ride request as four ints (request id, ride id, driver id,
 * status), both as a Gson-mapped JSON body and as an Android Parcelable. An instance is filled
 * from a RideRequest model, from raw values or from JSON. writeToParcel and the Parcel constructor
 * move the same four ints in one fixed order, so the object can pass between components.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.RideRequest;
import com.google.gson.annotations.SerializedName;

public class DriverRideReq implements Parcelable {

    /**
     * Gson reads and writes this field under the JSON key "id", not under its field name.
     */
    @SerializedName("id")
    public int rideRequestId;

    @SerializedName("rideId")
    public int rideId;

    @SerializedName("driverId")
    public int driverId;

    @SerializedName("status")
    public int status;


    public DriverRideReq() {
    }

    public DriverRideReq(int rideRequestId, int rideId, int driverId, int status) {
        this.rideRequestId = rideRequestId;
        this.rideId = rideId;
        this.driverId = driverId;
        this.status = status;
    }

    public DriverRideReq(long id, int rideRequestId, int rideId, int driverId, int status) {
        this.rideRequestId = rideRequestId;
        this.rideId = rideId;
        this.driverId = driverId;
        this.status = status;
    }

    /**
     * Copies the four values from the model. A null request throws NullPointerException on the
     * first getter call.
     */
    public DriverRideReq(RideRequest request){
        this.rideRequestId = request.getRideRequestId();
        this.rideId = request.getRideId();
        this.driverId = request.getDriverId();
        this.status = request.getStatus();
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


    /**
     * Reads the ints in exactly the order writeToParcel writes them. Swapping lines on either side
     * would silently mix up the ids.
     */
    protected DriverRideReq(Parcel in) {
        rideRequestId = in.readInt();
        rideId = in.readInt();
        driverId = in.readInt();
        status = in.readInt();
    }

    /**
     * Android calls this to rebuild single instances and arrays from a Parcel.
     */
    public static final transient Creator<DriverRideReq> CREATOR = new Creator<DriverRideReq>() {
        @Override
        public DriverRideReq createFromParcel(Parcel in) {
            return new DriverRideReq(in);
        }

        @Override
        public DriverRideReq[] newArray(int size) {
            return new DriverRideReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rideRequestId);
        dest.writeInt(rideId);
        dest.writeInt(driverId);
        dest.writeInt(status);
    }
}
