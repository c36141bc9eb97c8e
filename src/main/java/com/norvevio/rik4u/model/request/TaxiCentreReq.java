/*
 * Carries a taxi centre's id, number, name, address and contact number between a TaxiCentres
 * model, Gson JSON keyed by the annotations, and an Android Parcel. The id is a long, so the
 * Parcel path uses writeLong and readLong rather than the int calls. The other four values pass as
 * strings, unchanged and unchecked. Both Parcel methods handle the fields in one order: id,
 * centreNumber, centreName, address, contactNumber.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.TaxiCentres;
import com.google.gson.annotations.SerializedName;

public class TaxiCentreReq implements Parcelable {

    @SerializedName("id")
    long id;

    @SerializedName("centreNumber")
    String centreNumber;

    @SerializedName("centreName")
    String centreName;

    @SerializedName("address")
    String address;

    @SerializedName("contactNumber")
    String contactNumber;



    public TaxiCentreReq() {
    }

    /**
     * A null centres argument throws NullPointerException at the first getter. Otherwise all five
     * values are copied as they are.
     */
    public TaxiCentreReq(TaxiCentres centres) {
        this.id = centres.getId();
        this.centreNumber = centres.getCentreNumber();
        this.centreName = centres.getCentreName();
        this.address = centres.getAddress();
        this.contactNumber = centres.getContactNumber();
    }

    /**
     * Reading an int here instead of a long would misalign every string after it.
     */
    protected TaxiCentreReq(Parcel in) {
        id = in.readLong();
        centreNumber = in.readString();
        centreName = in.readString();
        address = in.readString();
        contactNumber = in.readString();
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCentreName() {
        return centreName;
    }

    public void setCentreName(String centreName) {
        this.centreName = centreName;
    }

    public String getCentreNumber() {
        return centreNumber;
    }

    public void setCentreNumber(String centreNumber) {
        this.centreNumber = centreNumber;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final transient Creator<TaxiCentreReq> CREATOR = new Creator<TaxiCentreReq>() {
        @Override
        public TaxiCentreReq createFromParcel(Parcel in) {
            return new TaxiCentreReq(in);
        }

        @Override
        public TaxiCentreReq[] newArray(int size) {
            return new TaxiCentreReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(centreNumber);
        dest.writeString(centreName);
        dest.writeString(address);
        dest.writeString(contactNumber);
    }
}
