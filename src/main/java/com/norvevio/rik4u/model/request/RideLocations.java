/*
 * Holds one point of a ride in two forms: Gson JSON under the annotated keys, and an Android
 * Parcel so it can travel as an Intent extra. The Parcel constructor and writeToParcel must handle
 * the four fields in the same order and types (int, double, double, int). If the order differs,
 * the values land in the wrong fields, for example the latitude's bits read back as the longitude.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One location point of a ride, with the ride's status at that point. Posted to the API and sent
 * over MQTT in this JSON form.
 */
public class RideLocations implements Parcelable {

    @SerializedName("rideId")
    int rideId;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("status")
    int status;

    public RideLocations() {
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    protected RideLocations(Parcel in) {
        rideId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        status = in.readInt();
    }

    /**
     * The platform uses this to rebuild objects from a Parcel. newArray gives an array of the
     * requested size whose entries are all null.
     */
    public static final Creator<RideLocations> CREATOR = new Creator<RideLocations>() {
        @Override
        public RideLocations createFromParcel(Parcel in) {
            return new RideLocations(in);
        }

        @Override
        public RideLocations[] newArray(int size) {
            return new RideLocations[size];
        }
    };

    /**
     * Zero, because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as RideLocations(Parcel).
        dest.writeInt(rideId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(status);
    }
}
