/*
 * Model of a taxi centre that can be built from a TaxiCentreReq, copied from another instance, or
 * passed between Android components as a Parcelable. The write and read steps of the parcel must
 * list the same fields in the same order. Parcelling keeps both the local id and the centre's own
 * id.
 */
package com.norvevio.rik4u.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.request.TaxiCentreReq;

public class TaxiCentres implements Parcelable {
    /**
     * Local record id. It is separate from taxiCentreId, which holds the centre's id from the
     * request.
     */
    long id;
    long taxiCentreId;
    String centreNumber;
    String centreName;
    String address;
    String contactNumber;

    public TaxiCentres() {
    }

    /**
     * Puts the request's getId() into taxiCentreId, not id, so the local id stays 0 until setId is
     * called.
     */
    public TaxiCentres(TaxiCentreReq centres) {
        this.taxiCentreId = centres.getId();
        this.centreNumber = centres.getCentreNumber();
        this.centreName = centres.getCentreName();
        this.address = centres.getAddress();
        this.contactNumber = centres.getContactNumber();
    }

    /**
     * Copies all six fields, including the local id, from the given instance; a null argument
     * throws NullPointerException.
     */
    public TaxiCentres(TaxiCentres centres) {
        this.id = centres.getId();
        this.taxiCentreId = centres.getTaxiCentreId();
        this.centreNumber = centres.getCentreNumber();
        this.centreName = centres.getCentreName();
        this.address = centres.getAddress();
        this.contactNumber = centres.getContactNumber();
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

    public long getTaxiCentreId() {
        return taxiCentreId;
    }

    public void setTaxiCentreId(long taxiCentreId) {
        this.taxiCentreId = taxiCentreId;
    }

    /**
     * Returns only the centre name, so a centre with no name prints as "null" when concatenated.
     */
    @Override
    public String toString() {
        return centreName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is two longs, then four strings; the Parcel constructor must read them in exactly this
     * sequence, or later fields receive the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(taxiCentreId);
        dest.writeString(centreNumber);
        dest.writeString(centreName);
        dest.writeString(address);
        dest.writeString(contactNumber);
    }

    /**
     * Mirror of writeToParcel. Reads id, taxiCentreId, then the four strings in the order they
     * were written.
     */
    protected TaxiCentres(Parcel in) {
        id = in.readLong();
        taxiCentreId = in.readLong();
        centreNumber = in.readString();
        centreName = in.readString();
        address = in.readString();
        contactNumber = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final transient Creator<TaxiCentres> CREATOR = new Creator<TaxiCentres>() {
        @Override
        public TaxiCentres createFromParcel(Parcel in) {
            return new TaxiCentres(in);
        }

        @Override
        public TaxiCentres[] newArray(int size) {
            return new TaxiCentres[size];
        }
    };
}
